/*
 * Wraps a BLE device as one shared anemometer object. Extra-data notifications are assembled into
 * a 34-byte frame (0x22), decoded into readings and unit flags, and passed to the single
 * registered listener. Commands are three-byte arrays wrapped by getSendDataBean and handed to the
 * base class's sendData. Objects come only from getInstance, which reuses the stored instance
 * until releaseInstance clears it. The constructor registers the object for the device's
 * other-data notifications, so frames can arrive before a listener is set; those frames are
 * decoded and dropped.
 */
package cn.net.zalvotia.moudleAnemometer.ble

import android.util.Log
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import com.normevik.bluetoothlib.config.BleConfig
import com.normevik.bluetoothlib.device.BaseBleDeviceData
import com.normevik.bluetoothlib.device.BleDevice
import com.normevik.bluetoothlib.device.SendDataBean
import com.normevik.bluetoothlib.listener.OnBleOtherDataListener
import com.normevik.bluetoothlib.utils.BleStrUtils
import java.math.BigInteger
import kotlin.experimental.inv

class AneDevice private constructor(bleDevice: BleDevice?) : BaseBleDeviceData(bleDevice), OnBleOtherDataListener {

    private var mListener: AneDeviceListener? = null
    private val CID = ByteArray(2)
    private var mData: ByteArray
    private val mType = 20
    /**
     * Count of mData bytes filled so far for the current frame: 0 means no partial frame, and
     * mData.size marks a complete one.
     */
    var lastByteSize = 0

    init {
        mData = ByteArray(0X22)
        // CID holds mType as two big-endian bytes: with mType 20 that is 0x00, 0x14.
        CID[0] = (mType shr 8 and 0xff).toByte()
        CID[1] = (mType and 0xff).toByte()
        bleDevice?.setOnBleOtherDataListener(this)
    }


    override fun onNotifyData(hex: ByteArray, type: Int) {

    }

    override fun onNotifyOtherData(bytes: ByteArray) {

        if(bytes.size != 0 ){
            // A packet starting a5 01 that fits in the buffer starts a new frame and overwrites
            // any partial one. A packet that exactly fills the remaining space completes the
            // frame. For example, 20 bytes then 14 bytes gives 34, and a single 34-byte packet
            // completes it at once.
            if (bytes.size >= 2 && bytes.size <= mData.size
                && bytes[0] == 0xa5.toByte() && bytes[1] == 0x01.toByte()) {
                lastByteSize = bytes.size
                System.arraycopy(bytes, 0, mData, 0, bytes.size)
            } else if (bytes.size == (mData.size - lastByteSize)
                && mData[0] == 0xa5.toByte() && mData[1] == 0x01.toByte()) {
                System.arraycopy(bytes, 0, mData, lastByteSize, bytes.size)
                lastByteSize = mData.size
            }
            // A frame is parsed once it is whole, from one notification or two.
            if (lastByteSize == mData.size) {
                lastByteSize = 0

                Log.i("Tag1", "Data：" + BleStrUtils.byte2HexStr(mData));

                // Three-byte fields are little-endian: the highest index goes first into
                // bytes2Int. For example, bytes 2..4 = 10 27 00 read as 0x002710 = 10000.
                val humidity = this.bytes2Int(mData[4], mData[3], mData[2])
                val dewTemp = this.bytes2Int(mData[7], mData[6], mData[5])
                val chill = this.bytes2Int(mData[10], mData[9], mData[8])
                var altitude:Int
                // 0xff 高字节表示负数（补码）
                if (mData[13] == 0xff.toByte()) {
                    altitude = -(this.bytes2Int(
                        mData[13].inv(),
                        mData[12].inv(),
                        mData[11].inv()) + 1)
                } else {
                    altitude = this.bytes2Int(mData[13], mData[12], mData[11])
                }

                var wsd = this.bytes2Int(mData[14])

                // Two-byte fields are read unsigned (0..65535), so temp and pressure are never
                // negative here.
                val temp = bytes2Int(mData[20], mData[19])

                val wind = this.bytes2Int(mData[23], mData[22], mData[21])
                val windLv = this.bytes2Int(mData[24])
                val pressure = this.bytes2Int(mData[26], mData[25])

                var units = BleStrUtils.getBits(mData[27])

                val dewTempHot = this.bytes2Int(mData[28])
                val chillHot = this.bytes2Int(mData[29])
                var windChill = this.bytes2Int(mData[30])
                var mma = this.bytes2Int(mData[31])

                var unitTemp = units[0]
                var unitPressure = units[1]

                var unitWind = 0

                // Entries 2 to 6 act as one-hot wind-unit flags. The first set entry wins, and if
                // none are set the unit falls back to km/h.
                when {
                    units[2] > 0 -> unitWind = AneConfig.UNIT_MS
                    units[3] > 0 -> unitWind = AneConfig.UNIT_KMH
                    units[4] > 0 -> unitWind = AneConfig.UNIT_FTMIN
                    units[5] > 0 -> unitWind = AneConfig.UNIT_KNOTS
                    units[6] > 0 -> unitWind = AneConfig.UNIT_MPH
                    else -> unitWind = AneConfig.UNIT_KMH
                }

                var unitAltitude = units[7]

                // Values are raw integers with no scaling. If no listener is set, the frame is
                // discarded.
                mListener?.onGetData(humidity, dewTemp, chill, altitude, temp,
                    wind, windLv, pressure, unitTemp, unitPressure, unitAltitude, unitWind, wsd,mma)

            }
        }


    }


    /**
     * 字节转整型
     * @param bytes ByteArray
     * @return Int
     */
    private fun bytes2Int(vararg bytes: Byte): Int {
        // The signum 1 makes the bytes an unsigned big-endian magnitude. With at most three bytes
        // the maximum is 16777215, so toInt cannot overflow; no bytes gives 0.
        val bi = BigInteger(1, bytes)
        return bi.toString(10).toInt()
    }

    /**
     *风速单位
     */
    fun setWindUnit() {
        // Each setter sends the header a5 02 followed by a selector byte, 01 to 06, one per
        // setting.
        sendData(getSendDataBean(byteArrayOf(0xa5.toByte(), 0x02, 0x01)))

    }

    /**
     * 气压单位
     */
    fun setPressureUnit() {
        sendData(getSendDataBean(byteArrayOf(0xa5.toByte(), 0x02, 0x02)))

    }

    /**
     * 温湿度单位
     */
    fun setHumitureUnit() {
        sendData(getSendDataBean(byteArrayOf(0xa5.toByte(), 0x02, 0x03)))

    }

    /**
     * 高度单位
     */
    fun setAltUnit() {
        sendData(getSendDataBean(byteArrayOf(0xa5.toByte(), 0x02, 0x04)))


    }

    /**
     * 自动，手动
     */
    fun setMode() {
        sendData(getSendDataBean(byteArrayOf(0xa5.toByte(), 0x02, 0x05)))


    }

    /**
     * 灯光
     */
    fun setLight() {
        sendData(getSendDataBean(byteArrayOf(0xa5.toByte(), 0x02, 0x06)))


    }

    /**
     * 发送ble数据
     * @param bytes ByteArray
     * @return SendDataBean
     */
    fun getSendDataBean(bytes: ByteArray): SendDataBean {
        // Targets the write characteristic UUID_WRITE_AILINK in service UUID_SERVER_AILINK.
        return SendDataBean(
                bytes,
                BleConfig.UUID_WRITE_AILINK, 2,
                BleConfig.UUID_SERVER_AILINK
            )
    }

    fun setAneDeviceListener(listener: AneDeviceListener) {
        // Only one listener is kept; a new call replaces the previous one.
        mListener = listener
    }

    fun releaseInstance() {
        // Clears only the shared reference; the next getInstance(bleDevice) builds a fresh object.
        instance = null
    }

    companion object {

        private var instance: AneDevice? = null

        /** the device the main screen connected, or null */
        fun getInstance(): AneDevice? = instance

        /**
         * Once an instance exists, the bleDevice argument is ignored and the stored object is
         * returned.
         */
        fun getInstance(bleDevice: BleDevice): AneDevice {
            if (instance == null) {
                instance = AneDevice(bleDevice)
            }
            return instance!!
        }


    }

    interface AneDeviceListener {
        /**
         * unitTemp, unitPressure and unitAltitude are single flag entries from frame byte 27;
         * unitWind is an AneConfig unit constant.
         */
        fun onGetData(
            humidity: Int, dewTemp: Int, chill: Int, altitude: Int, temp: Int,
            wind: Int, windLv: Int, pressure: Int, unitTemp: Int, unitPressure: Int,
            unitAltitude: Int,unitWind:Int,wsd:Int,mma:Int
        )
    }
}
