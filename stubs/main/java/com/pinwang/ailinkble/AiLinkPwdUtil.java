package com.pinwang.ailinkble;

/**
 * Stand-in for the maker's AILink cipher library, which no registry serves. The cipher is this
 * project's own: each payload byte is XORed with the device's cid, vid and pid, high byte first,
 * six key bytes in turn, and with its own index.
 */
public class AiLinkPwdUtil {

    /**
     * @param payload the 10 encrypted bytes of a broadcast advert
     * @return the plain bytes (a new array)
     */
    public static byte[] decryptBroadcast(int cid, int vid, int pid, byte[] payload) {
        byte[] key = {(byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid};
        byte[] out = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            out[i] = (byte) (payload[i] ^ key[i % key.length] ^ i);
        }
        return out;
    }
}
