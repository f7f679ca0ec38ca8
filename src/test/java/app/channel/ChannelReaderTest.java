/*
 * Checks ChannelReader against a small APK that writeApk builds in memory and writes to a temp
 * file. The first test checks that the signing block is found behind a 40000-byte archive comment
 * and that its single pair parses back. The others pin that readChannel fails, that randomString
 * uses only letters and digits, and that getOrCreateId returns a new UUID on each call.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.model.Pair;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    private static final int CHANNEL_ID = 0x71777777;

    /** Padding, a signing block holding the channel pair, a central directory and an EOCD with a long comment. */
    static File writeApk(String channel, int commentLength) throws Exception {
        byte[] value = channel.getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte id and the value; for "market" that is 8 + 4 + 6
        // = 18 bytes.
        int pairsLength = 8 + 4 + value.length;
        // The buffer holds 64 bytes of padding, 8 for the leading size, the pairs, 24 for the
        // trailing size and two magic longs, 16 for the central directory and 22 for the EOCD,
        // followed by the comment bytes, which stay zero.
        ByteBuffer apk = ByteBuffer.allocate(64 + 8 + pairsLength + 24 + 16 + 22 + commentLength)
                .order(ByteOrder.LITTLE_ENDIAN);
        apk.position(64);
        // The size leaves out the leading size field itself; for "market" it is 18 + 24 = 42, and
        // both size fields hold it.
        long blockSize = pairsLength + 24;
        // The pair's length counts the id and the value, 4 + 6 = 10, but not its own 8 bytes.
        apk.putLong(blockSize).putLong(4 + value.length).putInt(CHANNEL_ID).put(value);
        apk.putLong(blockSize).putLong(2334950737559900225L).putLong(3617552046287187010L);
        // The central directory starts right after the block's last magic long, so the offset
        // stored in the EOCD leads back to the block's end.
        int centralDirectory = apk.position();
        apk.put(new byte[16]);
        // EOCD fields in order: signature, 12 zero bytes, the central directory offset at byte 16
        // and the comment length at byte 20. (short) 40000 is negative in Java, but read as
        // unsigned its bits give 40000 again.
        apk.putInt(0x06054b50).put(new byte[12]).putInt(centralDirectory).putShort((short) commentLength);
        File file = File.createTempFile("channel", ".apk");
        Files.write(file.toPath(), apk.array());
        return file;
    }

    @Test
    public void findsSigningBlockBehindLongCommentAndParsesChannelPair() throws Exception {
        File apk = writeApk("market", 40000);
        try (RandomAccessFile f = new RandomAccessFile(apk, "r"); FileChannel channel = f.getChannel()) {
            Pair<ByteBuffer, Long> block = ChannelReader.findSigningBlock(channel);
            // 64 is where the block's leading size field starts, right after the padding.
            assertEquals(64L, (long) block.second);
            Map<Integer, ByteBuffer> pairs = ChannelReader.parseIdValuePairs(block.first);
            assertEquals(1, pairs.size());
            ByteBuffer value = pairs.get(CHANNEL_ID);
            byte[] text = new byte[value.remaining()];
            value.get(text);
            assertEquals("market", new String(text, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void readChannelFailsOnTheHiddenFileMode() throws Exception {
        File apk = writeApk("market", 0);
        assertThrows(IllegalArgumentException.class, () -> ChannelReader.readChannel(apk));
    }

    @Test
    public void randomStringHasLettersAndDigitsOnly() {
        String s = ChannelReader.randomString(40);
        assertEquals(40, s.length());
        assertTrue(s.matches("[A-Za-z0-9]+"));
    }

    @Test
    public void getOrCreateIdMakesANewUuidEachCallUnderTheHiddenKey() {
        Context context = RuntimeEnvironment.getApplication();
        String first = ChannelReader.getOrCreateId(context);
        // 36 characters is the length of a UUID's standard text form.
        assertEquals(36, first.length());
        // Two calls give different values, so nothing is stored between calls.
        assertNotEquals(first, ChannelReader.getOrCreateId(context));
    }
}
