/*
 * Turns each ENTITIES line into a greenDAO entity, then generates code into a "greendao" directory
 * beside args[0] and copies it into args[0]. main builds the whole Schema first, with addProperty
 * mapping each type token to a greenDAO property and its nullness. A bad line therefore aborts
 * before anything on disk is touched. Next, main empties the generation directory, runs
 * DaoGenerator and deletes the generated DaoSession. Last, it copies every remaining generated
 * file into args[0] under the same package-relative path.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.Schema;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The greenDAO schema of com.normevik.greendaolib. pom.xml runs this file in generate-sources, after
 * tools/android-build.sh: greendao-generator writes the entities (package bean), their DAOs and DaoMaster
 * (package dao) into target/greendao, and all but its own DaoSession are copied into the sources to compile
 * (args[0]); dao/DaoSession.java of src/main/java is the session.
 * One line per entity, in the order dao/DaoSession registers them: "Name: property type, ...".
 * A primitive type is NOT NULL; "*" marks the primary key.
 */
public class GreenDaoSchema {
    /**
     * Each line's entity name is the text before the first colon, and its properties are separated
     * by commas. Each property is "name type" with exactly one space, and "*" goes at the end of
     * the type. For example, "roomId long*" becomes a not-null long primary key named roomId.
     */
    static final String[] ENTITIES = {
        "User: subUserId long*, appUserId long, nickname String, photo String, sex Integer, birthday String, height String, weight String, heightUnit String, weightUnit String, wieghtGoal String, weightGoalUnit String, userFlag int",
        "Room: roomId long*, homeId long, roomName String, createTime String, roomFlag int",
        "Device: deviceId Long*, roomId long, deviceName String, mac String, createTime String, type Integer, vid int, pid int, version String, unit1 Integer, unit2 Integer, unit3 Integer, iconUrl String, bindUrl String, attach String, supportUnit String, shareId Long, sort int",
        "Family: homeId long*, appUserId long, homeName String, selected int, homeFlag int",
        "SphyRecord: id Long*, bpId Long, appUserId long, deviceId long, subUserId long, sys String, dia String, pul Integer, unit int, point int, medicine Integer, feel Integer, createTime long",
        "BabyRecord: id Long*, deviceId long, subUserId long, weight String, weightUnit int, createTime long",
        "TpmsRecord: id Long*, deviceId long, createTime long",
        "TpmsSetting: id Long*, deviceId long",
        "ForeHeadRecord: id Long*, appUserId long, deviceId long, subUserId long, temp String, tempUnit Integer, tempPoint Integer, createTime long",
        "TempBodyRecord: id Long*",
        "HeightRecord: id Long*, deviceId long, subUserId long, height String, heightUnit int, createTime long",
        "ThermometerRecord: id Long*, deviceId long, subUserId long, temp String, tempUnit int, createTime long",
        "LockKey: id Long*",
        "LockDecodeInfo: id Long*, deviceId long, mac String",
        "LockRecord: id Long*, deviceId long, appUserId long, keyName String, unlockType int, recordType int, createTime long",
        "BodyFatRecord: id Long*, deviceId long, subUserId long, weight String, weightUnit int, createTime long",
        "CustomizeInfo: id Long*, type int, vid int, pid int, cid Integer, name String, bindIcon String",
        "AlarmData: id Long*, hour int, minute int, week int, open boolean",
        "UserDataHeartRate: id Long*, appUserId long, subUserId long, hrValue String, uploadTime Long",
        "TpmsThemeData: id Long*",
        "UserDataBPM: id Long*, appUserId long, subUserId long, sbp String, dbp String, bpUnit Integer, uploadTime Long",
        "UserDataTemp: id Long*, appUserId long, subUserId long, temperatureValue String, temperatureUnit int, uploadTime Long",
        "UserDataHeight: id Long*, appUserId long, subUserId long, height String, heightUnit int, uploadTime Long",
        "UserDataWeight: id Long*, appUserId long, subUserId long, weight String, weightUnit int, uploadTime Long",
        "UserDataBodyindex: id Long*, appUserId long, subUserId long, bmi String, uploadTime Long",
        "UserDataStep: id Long*",
        "ClampMeterData: id Long*",
        "EightBodyFatRecord: id Long*, deviceId long, subUserId long, weight String, weightUnit int, createTime long",
        "WatchRecord: id Long*, appUserId long, subUserId long, stepNumber Integer, uploadTime Long",
        "BloodSugarRecord: id Long*, deviceId long, bsValue String, bsUnit int, createTime long",
        "SleepRecord: id Long*, appUserId long, subUserId long, sleepLight Integer, sleepHeavy Integer, sleepUp Integer, uploadTime Long",
        "ToothBrushRecord: id Long*",
        "HpInfraredTemp: id Long*, deviceId long, appUserId long, createTime long, temp String, tempUnit int",
        "BleBloodOxygenRecord: id Long*",
        "UserDataBloodOxygen: id Long*, appUserId long, subUserId long, spo2 String, stamp Long",
        "AnemometerRecord: id Long*, deviceId long, startTime long, endTime long, unitWind Integer, unitTemp Integer, unitPressure Integer, unitAltitude Integer, windLv Integer, wsd int, mma int, wind int, temp int, pressure int, humidity int, dewTemp int, chill int, altitude int",
        "UserDataGlu: id Long*, appUserId long, subUserId long, bsValue String, bsUnit int, uploadTime Long",
        "CoffeeData: id Long*, appUserId long, deviceId long, subUserId long, createTime long, potId int, grind int, curCup int, brewTime int, tempUnit int, weightUnit int, prop int, coffeeWeight float, waterWeight float, temp float, cover byte[], brewList String, speedList String",
        "HeightBodyFatRecord: id Long*",
        "TempHumidity: id Long*",
        "TempHumidityNew: myKey String*, deviceId long, createTime long, timeHour String, tempC float, tempF float, humidity float, maxId long",
        "TempHumidityWiFi: id Long*, deviceId long, maxId long",
        "RopeSkipRecord: id Long*, deviceId long, subUserId long, skipModel int, totalNum int, totalCal int, stopNum int, avgNum int, maxNum int, maxLoopNum int, totalTime long, allDetailJSON String, allDetailJSON2 String, stopDetailJson String",
        "RopeSkipStatistics: id Long*",
        "RopeSkipChallenge: id Long*",
        "FoodTempRecord: id Long*, deviceId long, createTime Long, dataTime long, probeId int, foodType int, foodDegree int, tempUnit int, targetTemp float, internalTemp float, ambientTemp float, deTiming Integer",
        "ElectricScooterData: id Long*, deviceId long, createTime long, timeAllDate String, ridingTime Integer, distanceUnit Integer, maxSpeed float, avgSpeed float, distance float, trackPointsName String",
        "BlensFood: id Long*, foodId long, deviceId long, subUserId long, name String, isCustom boolean, isCollect boolean, remark String, category String, img String, belong String, details String, language int, " + Nutrients.LIST,
        "BlensRecord: id Long*, deviceId long, subUserId long, foodId long, name String, weight float, timeType int, uploadTime long, " + Nutrients.LIST,
        "HomeRecord: deviceId Long*, homeData String, homeUnit Integer, homeColor Integer",
        "TempInstrumentRecordTable: createTime long*, appUserId Long, tempId Long, deviceId Long, temp String, tempName String, tempUnit Integer, tempPoint Integer, tempType Integer, tempStatus Boolean, date String",
        "TempInstrumentRecordDayReportTable: id Long*, appUserId long, deviceId long, date String, tempNormalNumber Integer, tempErrorNumber Integer",
        "DeviceSort: sortId String*, deviceId long, homeId long, roomId long, sort int",
    };

    /** The 24 nutrients per 100 g that BlensFood and BlensRecord both carry. */
    static class Nutrients {
        /**
         * The result is "cal float, pro float, ..., niacin float" with no leading or trailing
         * comma, which is why the two entity lines can append it straight after their own ", ".
         * get() is safe here only because the stream is never empty.
         */
        static final String LIST = Stream.of("cal", "pro", "fat", "chole", "carbo", "dietary", "k", "ca", "na", "mg",
                "fe", "mn", "zn", "cu", "p", "se", "va", "carotene", "retinol", "vb1", "vb2", "vc", "ve", "niacin")
                .map(n -> n + " float").reduce((a, b) -> a + ", " + b).get();
    }

    /**
     * args[0] must be given; without it, Path.of(args[0]) throws after the schema is built but
     * before any file is written.
     */
    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.normevik.greendaolib.bean");
        schema.setDefaultJavaPackageDao("com.normevik.greendaolib.dao");
        for (String line : ENTITIES) {
            // The limit of 2 keeps everything after the first colon as the property list, so a
            // line with no colon fails on nameAndProps[1].
            String[] nameAndProps = line.split(":", 2);
            Entity entity = schema.addEntity(nameAndProps[0].trim());
            for (String prop : nameAndProps[1].split(",")) {
                // A property with no space throws ArrayIndexOutOfBoundsException on p[1]. An extra
                // space inside it makes the type token empty, and addProperty then fails on
                // charAt(0).
                String[] p = prop.trim().split(" ");
                addProperty(entity, p[0], p[1]);
            }
        }
        // resolveSibling puts the output next to args[0]. For example, "a/b" gives "a/greendao",
        // so generated files never land directly in the compiled sources.
        Path out = Path.of(args[0]);
        Path gen = out.resolveSibling("greendao");
        if (Files.exists(gen)) {
            try (Stream<Path> old = Files.walk(gen)) {
                // Reverse order puts each child path before its parent, so files are deleted
                // before the directories holding them. File.delete reports failure only by
                // returning false, so leftovers pass silently.
                old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        Files.createDirectories(gen);
        // Files are written under package directories, for example com/normevik/greendaolib/bean
        // and com/normevik/greendaolib/dao, matching the packages set on the schema.
        new DaoGenerator().generateAll(schema, gen.toString());
        // Files.delete throws if the file is missing, so this path must match the dao package set
        // above.
        Files.delete(gen.resolve("com/normevik/greendaolib/dao/DaoSession.java"));
        try (Stream<Path> files = Files.walk(gen)) {
            // The cast turns the stream into an Iterable so that Files.copy, which throws a
            // checked IOException, can run in a for-each loop instead of a lambda.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Relativizing keeps the package path. For example, gen/com/.../Foo.java is copied
                // to out/com/.../Foo.java, and REPLACE_EXISTING overwrites copies from an earlier
                // run.
                Path to = out.resolve(gen.relativize(f));
                Files.createDirectories(to.getParent());
                Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Returns nothing; it adds one property to the entity and throws IOException for a type token
     * it does not know.
     */
    private static void addProperty(Entity entity, String name, String type) throws IOException {
        boolean pk = type.endsWith("*");
        // The "*" is checked before it is stripped, because the switch and the nullness test below
        // both need the bare type name.
        type = type.replace("*", "");
        Property.PropertyBuilder b;
        // A primitive and its boxed name map to the same greenDAO property kind; they differ only
        // in the notNull rule applied below.
        switch (type) {
            case "long": case "Long": b = entity.addLongProperty(name); break;
            case "int": case "Integer": b = entity.addIntProperty(name); break;
            case "float": case "Float": b = entity.addFloatProperty(name); break;
            case "boolean": case "Boolean": b = entity.addBooleanProperty(name); break;
            case "String": b = entity.addStringProperty(name); break;
            case "byte[]": b = entity.addByteArrayProperty(name); break;
            // For example, "double" would fail here with "type double of User.height", which names
            // the entity and property.
            default: throw new IOException("type " + type + " of " + entity.getClassName() + "." + name);
        }
        // A lowercase first letter marks a primitive, so long, int, float and boolean become NOT
        // NULL. "byte[]" also starts lowercase and is excluded, so "cover byte[]" stays nullable,
        // as do "sex Integer" and every String.
        if (Character.isLowerCase(type.charAt(0)) && !type.equals("byte[]")) b.notNull();
        // A boxed key such as "deviceId Long*" is a primary key without notNull, while "roomId
        // long*" gets both.
        if (pk) b.primaryKey();
    }
}
