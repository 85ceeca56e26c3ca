/*
 * Tests the database helper layer. Before each test the DBHelper singleton is cleared by
 * reflection and set up again on the Robolectric application, so every test starts on fresh
 * database files. Small builders create device, sort, user, thermo-hygrometer and nutrition-scale
 * rows the way the app's screens and services store them. Each test then checks the query helpers:
 * ordering; filtering by home, room, user, device and time; replacement on duplicate keys; and
 * deletes that also remove related rows.
 */
package com.normevik.greendaolib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.DeviceSort;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.HomeRecord;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.bean.TempHumidityWiFi;
import com.normevik.greendaolib.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /**
     * One minute in milliseconds. times() divides by it so that assertions read in minutes from a
     * base time.
     */
    private static final long MIN = 60 * 1000L;
    private DBHelper db;

    @Before
    public void open() throws Exception {
        // Each test has its own database files; the singleton would still hold the last test's.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null static field makes the init call below build a new helper instead of reusing the
        // old one.
        instance.set(null, null);
        DBHelper.init(RuntimeEnvironment.getApplication());
        db = DBHelper.getInstance();
    }

    /**
     * Reduces devices to their ids, in list order, so whole orderings can be compared with one
     * assertEquals.
     */
    private static List<Long> deviceIds(List<Device> devices) {
        List<Long> ids = new ArrayList<>();
        for (Device device : devices) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    private static List<Long> sortDeviceIds(List<DeviceSort> sorts) {
        List<Long> ids = new ArrayList<>();
        for (DeviceSort sort : sorts) {
            ids.add(sort.getDeviceId());
        }
        return ids;
    }

    /** A device as BindDeviceOkActivity stores it: the device row and its sort rows in room -1 and its room. */
    private void bindDevice(long homeId, long roomId, long deviceId, String createTime, int sort) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setRoomId(roomId);
        device.setDeviceName("device " + deviceId);
        // The MAC ends in the decimal id: device 14 gets AA:BB:CC:00:00:14, which findDevice later
        // looks up by MAC.
        device.setMac("AA:BB:CC:00:00:" + deviceId);
        device.setCreateTime(createTime);
        device.setType(25);
        device.setUnit1(1);
        device.setSort(sort);
        db.addDevice(device);
        for (long room : new long[]{-1, roomId}) {
            DeviceSort deviceSort = new DeviceSort();
            // The sort id joins the three numbers as text: home 3, room -1 and device 12 give
            // "3-112", and room 5 gives "3512".
            deviceSort.setSortId("" + homeId + room + deviceId);
            deviceSort.setDeviceId(deviceId);
            deviceSort.setHomeId(homeId);
            deviceSort.setRoomId(room);
            deviceSort.setSort(sort);
            db.addDeviceSorte(deviceSort);
        }
    }

    @Test
    public void boundDevicesAreListedByHomeAndRoomInOrderAndRemovedWithTheirSortRows() {
        Family home = new Family();
        home.setHomeId(3);
        home.setAppUserId(7);
        db.addFamily(home);
        for (long roomId : new long[]{5, 6}) {
            Room room = new Room();
            room.setRoomId(roomId);
            room.setHomeId(3);
            db.addRoom(room);
        }
        bindDevice(3, 5, 12, "2024-03-01 08:00:00", 0);
        bindDevice(3, 6, 13, "2024-03-02 08:00:00", 1);
        bindDevice(3, 5, 14, "2024-03-03 08:00:00", 2);
        Device shared = new Device();
        shared.setDeviceId(20L);
        shared.setShareId(9L);
        // Device 20 has only a share id, with no room or sort rows. It must appear in the shared
        // list and not in the family list.
        db.addDevice(shared);

        List<Device> family = db.findFamilyDeviceListSQL(3);
        // The expected order 14, 13, 12 is the reverse of binding. Create time and sort value both
        // descend that way, so either key gives this order.
        assertEquals(Arrays.asList(14L, 13L, 12L), deviceIds(family));
        assertEquals(25, family.get(0).getType().intValue());
        assertEquals("AA:BB:CC:00:00:14", family.get(0).getMac());
        assertEquals(Arrays.asList(12L, 14L), deviceIds(db.findDeviceList(5)));
        // Room -1 holds a sort row for every device of home 3, in ascending sort value 0, 1, 2.
        assertEquals(Arrays.asList(12L, 13L, 14L), sortDeviceIds(db.findDeviceSortList(3, -1)));
        assertEquals(Arrays.asList(12L, 14L), sortDeviceIds(db.findDeviceSortList(3, 5)));
        assertEquals(Arrays.asList(20L), deviceIds(db.findShareDeviceList()));
        // The user-wide query counts 4 rows, one more than the three devices bound in home 3.
        assertEquals(4, db.findUserDeviceListSQL(7).size());
        assertEquals(13L, db.findDevice("AA:BB:CC:00:00:13").getDeviceId().longValue());

        // As the settings screens remove a device.
        Device device = db.findDevice(12L);
        db.deleteDevice(device);
        // delDeviceSort is passed the device's room 5, yet the assertions below require device 12
        // to leave the room -1 list too.
        db.delDeviceSort(3, device.getRoomId(), device.getDeviceId());
        assertNull(db.findDevice(12L));
        assertEquals(Arrays.asList(14L, 13L), deviceIds(db.findFamilyDeviceListSQL(3)));
        assertEquals(Arrays.asList(13L, 14L), sortDeviceIds(db.findDeviceSortList(3, -1)));
        assertEquals(Arrays.asList(14L), sortDeviceIds(db.findDeviceSortList(3, 5)));
    }

    @Test
    public void homeDataKeepsOneLatestRecordPerDevice() {
        db.saveDeviceHomeData(12, "60.5", 1);
        db.saveDeviceHomeData(13, "36.6", 0);
        // Device 12 is saved a second time. This 61.0 with unit 2 must replace the earlier record,
        // leaving two records in all.
        db.saveDeviceHomeData(12, "61.0", 2);

        List<HomeRecord> records = db.getHomeData();
        assertEquals(2, records.size());
        for (HomeRecord record : records) {
            if (record.getDeviceId() == 12) {
                assertEquals("61.0", record.getHomeData());
                assertEquals(2, record.getHomeUnit().intValue());
            }
        }
        // Once device 12's record is deleted, only device 13's is left.
        db.delhomeData(12);
        assertEquals(13L, db.getHomeData().get(0).getDeviceId().longValue());
        assertEquals(1, db.getHomeData().size());
    }

    private static User user(long subUserId, int userFlag, String nickname, String birthday) {
        User user = new User();
        user.setAppUserId(7);
        user.setSubUserId(subUserId);
        user.setUserFlag(userFlag);
        user.setNickname(nickname);
        user.setBirthday(birthday);
        return user;
    }

    @Test
    public void mainUserAndSubUsersAreFoundEditedAndDeletedWithTheirRecords() {
        // findNoBirthUser must return two of these three users. Main has a real date, Kid has
        // 1900-01-01 and Guest an empty string.
        User kid = user(101, 0, "Kid", "1900-01-01");
        db.addUser(Arrays.asList(user(100, 1, "Main", "1990-05-01"), kid, user(102, 0, "Guest", "")));
        SphyRecord pressure = new SphyRecord();
        pressure.setDeviceId(5);
        pressure.setSubUserId(101);
        pressure.setCreateTime(1000);
        db.getSphy().addSphyData(pressure);

        // userFlag 1 marks the main user, so findUserMain returns sub-user 100.
        assertEquals(100, db.findUserMain().getSubUserId());
        assertEquals(3, db.findUserNum());
        assertEquals(2, db.findNoBirthUser().size());
        kid.setNickname("Kiddo");
        db.updateUser(kid);
        assertEquals("Kiddo", db.findUserId(101).getNickname());
        // The reading for device 5 belongs to sub-user 101, so deleting that user below must also
        // remove it from the sphy data.
        assertEquals(101, db.getSphy().getNewData(5).getSubUserId());

        db.deleteUser(101);
        assertNull(db.findUserId(101));
        assertEquals(2, db.findUser().size());
        assertNull(db.getSphy().getNewData(5));
    }

    private static TempHumidityNew reading(long deviceId, long createTime, long maxId, String hour, float tempC) {
        TempHumidityNew reading = new TempHumidityNew();
        reading.setDeviceId(deviceId);
        reading.setCreateTime(createTime);
        reading.setMaxId(maxId);
        reading.setTimeHour(hour);
        reading.setTempC(tempC);
        reading.setMyKey(deviceId + "-" + createTime);
        return reading;
    }

    private static List<Long> times(List<TempHumidityNew> readings, long start) {
        List<Long> minutes = new ArrayList<>();
        for (TempHumidityNew reading : readings) {
            minutes.add((reading.getCreateTime() - start) / MIN);
        }
        return minutes;
    }

    @Test
    public void thermoHygrometerHistoryIsQueriedByRangeHourAndMaxId() {
        // Base time h0. Readings sit at minute offsets from it, and times() maps query results
        // back to those offsets.
        long h0 = 1_699_999_200_000L;
        DBTempHumidityHelper history = db.getDBTempHumidityHelper();
        DBTempHumidityHelperSort staging = db.getDBTempHumidityHelperSort();
        // Staging alone gets a reading 5 minutes before h0 with hour "9". The history database
        // never sees it.
        staging.addTempHumidityRecord(Arrays.asList(reading(1, h0 - 5 * MIN, 95, "9", 20)));
        List<TempHumidityNew> synced = Arrays.asList(reading(1, h0, 100, "10", 20), reading(1, h0 + 30 * MIN, 130, "10", 21),
                reading(1, h0 + 60 * MIN, 160, "11", 22), reading(1, h0 + 90 * MIN, 190, "11", 23), reading(2, h0, 500, "10", 19));
        // As HumituerServce stores a cloud page: the same objects into TempHum.db and the main database.
        history.addTempHumidityRecord(synced);
        staging.addTempHumidityRecord(synced);
        // The same device and minute again replaces the stored reading.
        history.addTempHumidityRecord(reading(1, h0 + 90 * MIN, 190, "11", 30));

        // getAllRecord includes both ends of the range, minutes 30 and 90, newest first.
        assertEquals(Arrays.asList(90L, 60L, 30L), times(history.getAllRecord(1, h0 + 30 * MIN, h0 + 90 * MIN), h0));
        // getMinRecordByMonth takes the later bound first. From h0+60 back to h0 it returns
        // minutes 60, 30 and 0, both ends included.
        assertEquals(Arrays.asList(60L, 30L, 0L), times(history.getMinRecordByMonth(1, h0 + 60 * MIN, h0), h0));
        // One reading per hour label for device 1, the latest in each: minute 90 for hour "11" and
        // minute 30 for hour "10".
        assertEquals(Arrays.asList(90L, 30L), times(history.getHourRecord(1, h0), h0));
        // The newest reading is the replacement at minute 90, so its temperature is 30, not 23.
        assertEquals(30f, history.getNewsRecord(1).getTempC(), 0);
        assertEquals(190, history.getOffLineRecordMaxId(1).getMaxId());
        // With start 0, staging returns all five readings of device 1, including the one at -5
        // minutes, newest first.
        assertEquals(Arrays.asList(90L, 60L, 30L, 0L, -5L), times(staging.getAllList(1, 0), h0));
        // A start of h0+30 leaves out minute 30 itself, so only 90 and 60 remain: the bound is
        // strict.
        assertEquals(Arrays.asList(90L, 60L), times(staging.getAllList(1, h0 + 30 * MIN), h0));

        staging.deleteAllData(1);
        assertTrue(staging.getAllList(1, 0).isEmpty());
        // Clearing staging does not touch the history database, which still holds device 1's four
        // readings.
        assertEquals(4, history.getAllRecord(1, 0, Long.MAX_VALUE).size());
        history.deleteAllData(1);
        assertNull(history.getNewsRecord(1));
        // Deleting device 1's history leaves device 2's reading and its maxId 500 in place.
        assertEquals(500, history.getOffLineRecordMaxId(2).getMaxId());

        DBTempHumidityWiFiHelper cloud = db.getDbTempHumidityWiFiHelper();
        List<TempHumidityWiFi> fetched = new ArrayList<>();
        for (long maxId : new long[]{7, 9, 8}) {
            TempHumidityWiFi page = new TempHumidityWiFi();
            page.setDeviceId(1);
            page.setMaxId(maxId);
            fetched.add(page);
        }
        cloud.addRecord(fetched);
        // getMaxId returns the largest maxId, 9, not the last one added, 8.
        assertEquals(9, cloud.getMaxId(1));
        cloud.delRecord(1);
        // When no rows are left for the device, getMaxId returns 0.
        assertEquals(0, cloud.getMaxId(1));
    }

    private static BlensFood food(long foodId, long subUserId, String name, boolean custom) {
        BlensFood food = new BlensFood();
        food.setFoodId(foodId);
        food.setSubUserId(subUserId);
        food.setName(name);
        food.setIsCustom(custom);
        return food;
    }

    private static BlensRecord meal(long uploadTime, int timeType) {
        BlensRecord record = new BlensRecord();
        record.setDeviceId(4);
        record.setSubUserId(1);
        record.setUploadTime(uploadTime);
        record.setTimeType(timeType);
        record.setWeight(100);
        return record;
    }

    @Test
    public void nutritionScaleKeepsCustomFoodsAndMealsByDay() {
        DBBlensHelper blens = db.getBlensHelper();
        // Custom food ids are negative and counted across all users. The first call gives -1, the
        // call for user 2 gives -2, and after -1 is deleted user 1's next id is -3, not -1.
        blens.addFood(food(blens.getNextCustomFoodId(1), 1, "Oats", true));
        blens.addFood(food(blens.getNextCustomFoodId(2), 2, "Rice", true));
        blens.addFood(food(123, 1, "Apple", false));

        assertEquals("Rice", blens.getFoodByFoodId(-2).getName());
        assertEquals("Apple", blens.getFoodByFoodId(123L).getName());
        assertTrue(blens.hasCustomFood(1, "Oats"));
        // hasCustomFood matches on the user as well as the name.
        assertFalse(blens.hasCustomFood(2, "Oats"));
        assertEquals(1, blens.getAllCustomFood(1).size());
        blens.deleteFood(-1);
        assertNull(blens.getFoodByFoodId(-1));
        assertTrue(blens.getAllCustomFood(1).isEmpty());
        assertEquals(-3, blens.getNextCustomFoodId(1));

        long day = 1_700_000_000_000L;
        // Meals at +8h and +12h count toward day; the one at +25h does not, as the size check
        // below shows.
        for (BlensRecord record : Arrays.asList(meal(day + 12 * 60 * MIN, 1), meal(day + 8 * 60 * MIN, 0), meal(day + 25 * 60 * MIN, 0))) {
            blens.addRecord(record);
        }
        List<BlensRecord> today = blens.getRecordByDay(4, 1, day);
        assertEquals(2, today.size());
        // Records for a day come back in ascending upload time, so the +8h meal is first.
        assertEquals(day + 8 * 60 * MIN, today.get(0).getUploadTime());
        // timeType 1 narrows the day to the +12h meal.
        assertEquals(day + 12 * 60 * MIN, blens.getRecordByDayAndTimeType(4, 1, day, 1).get(0).getUploadTime());
        // The all-records query spans days, so the +25h meal is third in ascending order.
        assertEquals(day + 25 * 60 * MIN, blens.getAllRecordAsc(4, 1).get(2).getUploadTime());
        blens.deleteRecord(today.get(0).getId());
        // Deleting the +8h meal by its row id leaves one record for the day.
        assertEquals(1, blens.getRecordByDay(4, 1, day).size());
    }
}
