package app.channel;

import app.model.FormatException;
import app.model.Pair;
import app.strings.SecureStrings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * ChannelReader 从 APK 签名块中读取渠道信息，并提供随机字符串和 id 的生成。
 */

public class ChannelReader {
    /*
     * 通过 ZIP 中央目录结尾记录定位 APK 签名块，返回签名块内容及其在文件中的起始偏移。
     */
    public static Pair<ByteBuffer, Long> findSigningBlock(FileChannel fileChannel) throws FormatException, IOException {
        if (fileChannel.size() < 22) {
            throw new IOException(SecureStrings.decryptString(""));
        }

        long stopSearch = fileChannel.size() - 22;
        long start = Math.min(stopSearch, 65535L);
        for (long i = 0; i <= start; ++i) {
            long curPos = stopSearch - i;
            ByteBuffer eocd = ByteBuffer.allocate(4);
            fileChannel.position(curPos);
            fileChannel.read(eocd);
            eocd.order(ByteOrder.LITTLE_ENDIAN);

            int b = 101010256;
            if (eocd.getInt(0) == b) {
                ByteBuffer commentLen = ByteBuffer.allocate(2);
                fileChannel.position(curPos + 20);
                fileChannel.read(commentLen);
                commentLen.order(ByteOrder.LITTLE_ENDIAN);
                int commentLength = commentLen.getShort(0) & 0xFFFF;
                // 注释长度必须与记录到文件末尾的距离一致
                if (commentLength == i) {
                    ByteBuffer centerPos = ByteBuffer.allocate(4);
                    centerPos.order(ByteOrder.LITTLE_ENDIAN);
                    fileChannel.position(fileChannel.size() - commentLength - 6);
                    fileChannel.read(centerPos);
                    long centralDirectoryOffset = centerPos.getInt(0);
                    b = 32;
                    if (centralDirectoryOffset < b) {
                        throw new FormatException(SecureStrings.decryptString("") + centralDirectoryOffset);
                    }
                    if (centralDirectoryOffset >= b) {
                        fileChannel.position(centralDirectoryOffset - 24);
                        ByteBuffer byteBuffer = ByteBuffer.allocate(24);
                        fileChannel.read(byteBuffer);
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        if (byteBuffer.getLong(8) == 2334950737559900225L && byteBuffer.getLong(16) == 3617552046287187010L) {
                            long blockSize = byteBuffer.getLong(0);
                            if (blockSize >= byteBuffer.capacity() && blockSize <= 2147483639) {
                                int totalSize = (int) (blockSize + 8);
                                long startBlock = centralDirectoryOffset - totalSize;
                                if (startBlock < 0) {
                                    throw new FormatException(SecureStrings.decryptString("") + startBlock);
                                }

                                fileChannel.position(startBlock);
                                ByteBuffer buffer = ByteBuffer.allocate(totalSize);
                                fileChannel.read(buffer);
                                buffer.order(ByteOrder.LITTLE_ENDIAN);
                                long sizeAtStart = buffer.getLong(0);
                                if (sizeAtStart != blockSize) {
                                    throw new FormatException(SecureStrings.decryptString("") + sizeAtStart + SecureStrings.decryptString("") + blockSize);
                                }
                                return new Pair<>(buffer, startBlock);
                            }
                            throw new FormatException(SecureStrings.decryptString("") + blockSize);

                        } else {
                            throw new FormatException(SecureStrings.decryptString(""));
                        }
                    }
                }
            }
        }
        throw new IOException(SecureStrings.decryptString(""));
    }

    public static String readChannel(File apk) {
        Map<Integer, ByteBuffer> idValuePair = null;
        FileChannel fc = null;
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(apk, SecureStrings.decryptString(""));
            fc = f.getChannel();
            idValuePair = parseIdValuePairs(findSigningBlock(fc).first);
        } catch (IOException | FormatException e) {
            // 读取失败时按无渠道处理
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        byte[] mid = null;
        ByteBuffer buffer;
        if (idValuePair != null && (buffer = idValuePair.get(1903654775)) != null) {
            byte[] array = buffer.array();
            int arrayOffset = buffer.arrayOffset();
            mid = Arrays.copyOfRange(array, arrayOffset + buffer.position(), arrayOffset + buffer.limit());
        }

        String channelId = null;
        if (mid == null) {
            return null;
        } else {
            try {
                channelId = new String(mid, SecureStrings.decryptString(""));
                return channelId;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return channelId;
    }

    /**
     * 随机生成指定长度的字符串
     *
     * @param length 生成字符串的长度
     * @return 由字母和数字组成的随机字符串
     */
    public static String randomString(int length) {
        String str = "";
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int selType = random.nextInt(3);
            switch (selType) {
                case 0: // 生成一个A-Z的字母
                    stringBuilder.append((char) (65 + Math.round(Math.random() * 25)));
                    break;
                case 1: // 生成一个a-z的字母
                    stringBuilder.append((char) (97 + Math.round(Math.random() * 25)));
                    break;
                case 2: // 生成一个0-9的数字
                    stringBuilder.append(new Random().nextInt(10));
                    break;
            }
        }
        str += stringBuilder.toString();
        return str;
    }

    /**
     * 获取或创建内部随机 id
     *
     * @param context Context 对象
     * @return 记录的 id 值
     */
    public static synchronized String getOrCreateId(Context context) {
        String FILE_NAME_UTDID = SecureStrings.decryptString("");
        String KEY_UTDID = SecureStrings.decryptString("");

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME_UTDID,
                Context.MODE_PRIVATE);

        String utdId = null;
        if (sharedPreferences != null) {
            utdId = sharedPreferences.getString(KEY_UTDID, null);
        }

        if (TextUtils.isEmpty(utdId)) {
            utdId = UUID.randomUUID().toString();
            utdId = utdId.replaceAll(SecureStrings.decryptString(""), "");

            FILE_NAME_UTDID = SecureStrings.decryptString("");
            KEY_UTDID = SecureStrings.decryptString("");

            if (!TextUtils.isEmpty(KEY_UTDID)) {
                SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME_UTDID,
                        Context.MODE_PRIVATE).edit();
                editor.putString(KEY_UTDID, utdId);
                editor.apply();
            }
        }

        return utdId;
    }

    /**
     * Parse a list of IDValue pairs.
     * 解析 APK 签名块中的一组 IDValue 对。
     *
     * @param pairs little-endian ByteBuffer holding the whole APK signing block: the leading size
     *              field, the IDValue pairs, and the trailing size and magic (24 bytes).
     * @return map of ID to values. The returned map entries represent IDValue pairs in the order in
     * which they appear in the provided {@code buffer}.
     */
    public static Map<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer pairs) throws FormatException {
        if (pairs.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(SecureStrings.decryptString(""));
        }
        final int SIZE_OF_LONG = 8;
        final int SIZE_OF_INT = 4;
        int offset = pairs.capacity() - 24;
        if (offset < SIZE_OF_LONG) {
            throw new IllegalArgumentException(
                    SecureStrings.decryptString("") + offset + SecureStrings.decryptString("")
                            + SIZE_OF_LONG);
        }
        if (offset > pairs.capacity()) {
            throw new IllegalArgumentException(
                    SecureStrings.decryptString("") + offset + SecureStrings.decryptString("")
                            + pairs.capacity());
        }

        int originalLimit = pairs.limit();
        int originalPosition = pairs.position();
        ByteBuffer entries;
        try {
            pairs.position(0);
            pairs.limit(offset);
            pairs.position(SIZE_OF_LONG);
            entries = pairs.slice();
            entries.order(pairs.order());
        } finally {
            pairs.position(0);
            pairs.limit(originalLimit);
            pairs.position(originalPosition);
        }

        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int entryCount = 0;
        while (entries.hasRemaining()) {
            entryCount++;
            if (entries.remaining() < SIZE_OF_LONG) {
                throw new FormatException(
                        SecureStrings.decryptString("") + entryCount);
            }
            long lenLong = entries.getLong();
            if (lenLong < SIZE_OF_INT || lenLong > Integer.MAX_VALUE) {
                throw new FormatException(SecureStrings.decryptString("") + entryCount
                        + SecureStrings.decryptString("") + lenLong);
            }
            int len = (int) lenLong;
            int nextEntryPos = entries.position() + len;
            if (len > entries.remaining()) {
                throw new FormatException(SecureStrings.decryptString("") + entryCount
                        + SecureStrings.decryptString("") + len
                        + SecureStrings.decryptString("") + entries.remaining());
            }
            int id = entries.getInt();
            int valueLen = len - SIZE_OF_INT;
            if (valueLen < 0) {
                throw new IllegalArgumentException(SecureStrings.decryptString("") + valueLen);
            }
            int entryLimit = entries.limit();
            int valueStart = entries.position();
            int valueEnd = valueStart + valueLen;
            if (valueEnd < valueStart || valueEnd > entryLimit) {
                throw new BufferUnderflowException();
            }
            entries.limit(valueEnd);
            ByteBuffer value;
            try {
                value = entries.slice();
                value.order(entries.order());
                entries.position(valueEnd);
            } finally {
                entries.limit(entryLimit);
            }
            idValues.put(id, value);
            // Position the buffer after the value.
            entries.position(nextEntryPos);
        }

        return idValues;
    }

}
