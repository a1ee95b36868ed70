/*
 * Builds two device-derived identifiers for an Android app. buildUid joins package-name variants,
 * an installed-apps lookup, the UTC first-install time and a caller timestamp into one string,
 * then hashes it through HashUtil. It writes two hex digits of check flags into the hash and hands
 * the result to addTimestampChecksum. DeviceParams is a map that, when constructed, puts one entry
 * built from caller parameters, the SDK level, a sticky broadcast, the native library path and the
 * sensor list. Every helper reads its literals through decode and updates the shared static
 * counters, so parity-dependent branches depend on the order of earlier calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appsflyer.AFLogger;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceIdGenerator {
    // Control-flow state toggled on every call
    private static int flowCounter = 0;
    private static int flowToggle = 1;
    // Encoded string table read by decode()
    private static char[] encodedChars = {};
    /**
     * decode multiplies each character's position by this key and XORs the product into the table
     * character.
     */
    private static long decodeKey = 3950183758939332917L;

    /**
     * Returns true when Class.forName can load the name, which also initializes the class. Both
     * branches do the same thing, so only the counter update depends on parity.
     */
    private static boolean isClassPresent(String className) {
        int i = flowCounter + 121;
        flowToggle = i % 128;
        if (i % 2 == 0) {
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                return false;
            }
        } else {
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    public static String buildUid(Context context, long currTimestamp) {
        // source collects everything that is hashed. flags and classFlags each collect one
        // character per check, and each is later parsed in base 2, so every piece appended to them
        // must be a binary digit.
        StringBuilder source = new StringBuilder();
        StringBuilder flags = new StringBuilder();
        StringBuilder classFlags = new StringBuilder();
        // First flag: whether a class is present.
        flags.append(isClassPresent(decode(0, 34, '\u1728').intern()) ? decode(34, 1, '\0').intern() : decode(35, 1, '\ud5fb').intern());
        StringBuilder packagePart = new StringBuilder();
        String packageName = context.getPackageName();
        String reorderPackageName = reorderPackageName(packageName);
        flags.append(decode(34, 1, '\0').intern());
        packagePart.append(reorderPackageName);
        // Either way packageName is appended, so the token only changes the flag, not the hashed
        // text.
        if (getCacheDirToken(context) == null) {
            flags.append(decode(35, 1, '\ud5fb').intern());
            packagePart.append(packageName);
        } else {
            flags.append(decode(34, 1, '\0').intern());
            packagePart.append(packageName);
        }
        String installedPackageName = getInstalledPackageName(context);
        // When the package lookup fails, the flag records it and the app's own name stands in for
        // the missing value.
        if (installedPackageName == null) {
            flags.append(decode(35, 1, '\ud5fb').intern());
            packagePart.append(packageName);
        } else {
            flags.append(decode(34, 1, '\0').intern());
            packagePart.append(installedPackageName);
        }
        // Appends the text "true" or "false" from the installed-apps scan.
        packagePart.append(isPackageInstalled(context, packageName));
        source.append(packagePart.toString());
        try {
            // First-install time is formatted in UTC with a fixed locale, so the same install
            // gives the same text on any device setting. If the own package cannot be found, a
            // fixed 32-character value is returned instead of a uid.
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decode(36, 18, '\0').intern(), Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            source.append(simpleDateFormat.format(new Date(firstInstallTime)));
        } catch (PackageManager.NameNotFoundException e) {
            return decode(54, 32, '\0').intern();
        }
        int i = flowToggle + 61;
        flowCounter = i % 128;
        // The caller's timestamp is hashed too, so the same device gives a different hash for each
        // timestamp.
        source.append(currTimestamp);
        boolean present;
        // Which class name is checked depends on the parity of the shared counter.
        if (i % 2 != 0) {
            present = isClassPresent(decode(87, 65, '\u2b14').intern());
        } else {
            present = isClassPresent(decode(86, 25, '\u2b14').intern());
        }
        classFlags.append(present ? decode(34, 1, '\0').intern() : decode(35, 1, '\ud5fb').intern());

        String flag;
        if (isClassPresent(decode(111, 23, '\udb7c').intern())) {
            flag = decode(34, 1, '\0').intern();
        } else {
            flag = decode(35, 1, '\ud5fb').intern();
            int i1 = flowToggle + 87;
            flowCounter = i1 % 128;
        }
        classFlags.append(flag);

        if (isClassPresent(decode(134, 20, '\ub955').intern())) {
            int i1 = flowToggle + 107;
            flowCounter = i1 % 128;
            flag = i1 % 2 != 0 ? decode(72, 0, '\0').intern() : decode(34, 1, '\0').intern();
        } else {
            flag = decode(35, 1, '\ud5fb').intern();
        }
        classFlags.append(flag);

        if (isClassPresent(decode(154, 15, '\0').intern())) {
            int i1 = flowToggle + 107;
            flowCounter = i1 % 128;
            flag = i1 % 2 != 0 ? decode(122, 1, '\0').intern() : decode(34, 1, '\0').intern();
        } else {
            flag = decode(35, 1, '\ud5fb').intern();
        }
        classFlags.append(flag);

        // The hashed value must be at least 28 characters long for the two setCharAt calls below.
        String hashed = HashUtil.rehash(HashUtil.hash(source.toString()));
        String flagBits = flags.toString();
        StringBuilder withFlags = new StringBuilder(hashed);
        // The four flag bits give 0 to 15, which is exactly one hex digit. For example, "1011"
        // parses to 11 and writes 'b' at index 17.
        withFlags.setCharAt(17, Integer.toString(Integer.parseInt(flagBits, 2), 16).charAt(0));
        String withFlagsText = withFlags.toString();
        String classFlagBits = classFlags.toString();
        StringBuilder withClassFlags = new StringBuilder(withFlagsText);
        // The class-check bits are turned into one hex digit the same way and written at index 27.
        withClassFlags.setCharAt(27, Integer.toString(Integer.parseInt(classFlagBits, 2), 16).charAt(0));
        // Boxing the timestamp lets addTimestampChecksum treat a missing timestamp like a missing
        // uid.
        return addTimestampChecksum(withClassFlags.toString(), Long.valueOf(currTimestamp));
    }

    // Writes the timestamp's digit sum at index 7 and a character checksum at index 23
    private static String addTimestampChecksum(String uid, Long timestamp) {
        if (uid == null) {
            return decode(54, 32, '\0').intern();
        }
        int i = flowCounter + 45;
        flowToggle = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
            if (timestamp == null) {
                return decode(54, 32, '\0').intern();
            }
        } else if (timestamp == null) {
            return decode(54, 32, '\0').intern();
        }
        // Only a 32-character uid is stamped. Any other length returns the fixed fallback value.
        if (uid.length() != 32) {
            return decode(54, 32, '\0').intern();
        }
        StringBuilder sb = new StringBuilder(uid);
        String digits = timestamp.toString();
        // Adds up the decimal digits of the timestamp. For example, 1234 sums to 10, which becomes
        // hex "a".
        int digitSum = 0;
        for (int index = 0; index < digits.length(); index++) {
            digitSum += Character.getNumericValue(digits.charAt(index));
        }
        String hexSum = Integer.toHexString(digitSum);
        // The replaced range is as long as hexSum, so it overwrites characters instead of
        // inserting them. "a" replaces index 7, and a two-digit sum such as "75" replaces indexes
        // 7 and 8.
        sb.replace(7, hexSum.length() + 7, hexSum);
        int i3 = flowCounter + 77;
        flowToggle = i3 % 128;
        int index = 0;
        long checksum = 0L;
        // On the usual parity path this adds Character.getNumericValue of every character, so hex
        // letters a to f count as 10 to 15. On the other parity it subtracts and steps by 29.
        while (index < sb.length()) {
            int i5 = flowToggle + 35;
            flowCounter = i5 % 128;
            if (i5 % 2 != 0) {
                checksum -= (long) Character.getNumericValue(sb.charAt(index));
                index += 29;
                continue;
            }
            checksum += (long) Character.getNumericValue(sb.charAt(index));
            index++;
        }
        // Reduces the sum below 100 with a modulo, for example 347 becomes 47. A sum of exactly
        // 100 is left unchanged because the test is strictly greater.
        while (checksum > 100L) {
            int i5 = flowToggle + 89;
            flowCounter = i5 % 128;
            if (i5 % 2 != 0) {
                checksum *= 100L;
                continue;
            }
            checksum %= 100L;
        }
        // Inserting an int writes its decimal text at index 23. When it is a single digit, one
        // more piece goes in at the same index so that it sits in front of the digit.
        sb.insert(23, (int) checksum);
        if (checksum < 10L) {
            int i5 = flowToggle + 15;
            flowCounter = i5 % 128;
            if (i5 % 2 != 0) {
                sb.insert(101, decode(36, 1, '\ud5fb').intern());
            } else {
                sb.insert(23, decode(35, 1, '\ud5fb').intern());
            }
        }
        return sb.toString();
    }

    /**
     * If the name lacks the separator piece it is returned unchanged. Otherwise the first and last
     * segments swap and the middle segments keep their order, so segments a, b, c, d come back as
     * d, b, c, a joined by the piece.
     */
    private static String reorderPackageName(String packageName) {
        int i = flowCounter + 9;
        flowToggle = i % 128;
        if (i % 2 == 0) {
            if (!packageName.contains(decode(8832, 1, '\0').intern())) {
                return packageName;
            }
        } else if (!packageName.contains(decode(169, 1, '\0').intern())) {
            return packageName;
        }
        // Splitting uses a two-character regex, while joining uses the one-character piece that
        // the contains checks look for.
        String[] split = packageName.split(decode(170, 2, '\0').intern());
        int length = split.length;
        StringBuilder sb = new StringBuilder();
        sb.append(split[length - 1]);
        sb.append(decode(169, 1, '\0').intern());
        for (int index = 1; index < length - 1; index++) {
            int i3 = flowToggle + 87;
            flowCounter = i3 % 128;
            sb.append(split[index]);
            sb.append(decode(169, 1, '\0').intern());
        }
        return sb.append(split[0]).toString();
    }

    /**
     * Each output character is the table character XOR (position times decodeKey) XOR xorKey. The
     * XOR is done in long and then cast, so only the low 16 bits survive. offset + length must
     * stay within encodedChars, or the array access throws.
     */
    private static String decode(int offset, int length, char xorKey) {
        int i3 = flowCounter + 103;
        flowToggle = i3 % 128;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int i5 = flowCounter + 61;
            flowToggle = i5 % 128;
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ xorKey);
            index++;
        }
        return new String(chars);
    }

    /**
     * Returns null unless a given system property key exists. If it exists, the method strips a
     * piece from the cache directory path and returns a regex match from what remains. Which group
     * is taken depends on parity.
     */
    private static String getCacheDirToken(Context context) {
        String token = null;
        int i = flowToggle + 23;
        flowCounter = i % 128;
        if (System.getProperties().containsKey(decode(172, 14, '\uf7ab').intern())) {
            int i2 = flowToggle + 89;
            flowCounter = i2 % 128;
            try {
                String path = context.getCacheDir().getPath().replace(decode(186, 6, '\0').intern(), "");
                Matcher matcher = Pattern.compile(decode(192, 10, '\0').intern()).matcher(path);
                if (matcher.find()) {
                    int i3 = flowCounter + 15;
                    flowToggle = i3 % 128;
                    token = i3 % 2 == 0 ? matcher.group(0) : matcher.group(1);
                }
            } catch (Exception e) {
                AppLogger logger = AppLogger.getInstance();
                String tag = decode(202, 17, '\0').intern();
                StringBuilder sb = new StringBuilder();
                sb.append(decode(219, 41, '\0').intern());
                sb.append(e);
                logger.log(tag, sb.toString());
            }
        }
        return token;
    }

    /**
     * Reads the package name back from PackageManager for the app's own package. It returns null
     * when the package is not found.
     */
    private static String getInstalledPackageName(Context context) {
        int i = flowCounter + 37;
        flowToggle = i % 128;
        String name = null;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return name;
        }
        int i2 = flowToggle + 77;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int trap = 0 / 0;
        }
        return name;
    }

    /**
     * Returns the strings "true" or "false", not a boolean, because buildUid appends the result as
     * text.
     */
    private static String isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Calls a PackageManager method that takes an int through reflection, passing 0, and
            // treats the result as a list of ApplicationInfo. The first entry whose packageName
            // matches ends the scan.
            Iterator it = ((List) PackageManager.class.getDeclaredMethod(decode(260, 24, '\u1112').intern(), new Class[]{Integer.TYPE}).invoke(packageManager, new Object[]{0})).iterator();
            while (it.hasNext()) {
                int i = flowCounter + 93;
                flowToggle = i % 128;
                if (((ApplicationInfo) it.next()).packageName.equals(packageName)) {
                    int i1 = flowToggle + 85;
                    flowCounter = i1 % 128;
                    return Boolean.TRUE.toString();
                }
            }
        } catch (IllegalAccessException e) {
            AppLogger logger = AppLogger.getInstance();
            String tag = decode(284, 24, '\0').intern();
            StringBuilder sb = new StringBuilder();
            sb.append(decode(308, 47, '\0').intern());
            sb.append(e);
            logger.log(tag, sb.toString());
        } catch (NoSuchMethodException e) {
            AppLogger logger = AppLogger.getInstance();
            String tag = decode(284, 24, '\0').intern();
            StringBuilder sb = new StringBuilder();
            sb.append(decode(308, 47, '\0').intern());
            sb.append(e);
            logger.log(tag, sb.toString());
        } catch (InvocationTargetException e) {
            AppLogger logger = AppLogger.getInstance();
            String tag = decode(284, 24, '\0').intern();
            StringBuilder sb = new StringBuilder();
            sb.append(decode(308, 47, '\0').intern());
            sb.append(e);
            logger.log(tag, sb.toString());
        }
        return Boolean.FALSE.toString();
    }


    /**
     * Each instance holds a single entry, put by the constructor, whose key comes from
     * buildFirstPart and whose value comes from buildSecondPart.
     */
    public static final class DeviceParams extends HashMap<String, Object> {
        // Control-flow state toggled on every call
        private static int flowCounter = 0;
        private static int flowToggle = 1;
        // Encoded string table read by decode()
        private static char[] encodedChars = {};
        private static long decodeKey = -7481529154018449095L;
        /**
         * The caller's map is kept as given and read by key. Its size is part of the second value,
         * so entries added before construction change the result.
         */
        private final Map<String, Object> params;
        private final Context context;

        public DeviceParams(Map<String, Object> map, Context context) {
            this.params = map;
            this.context = context;
            // buildFirstPart runs before buildSecondPart because the arguments of put are
            // evaluated left to right. Both read only params and context, which are already set.
            put(buildFirstPart(), buildSecondPart());
        }

        // XORs the characters of the first three strings position by position, as hex
        private static StringBuilder xorHex(@NonNull String... values) {
            // Only the first three arguments are used. Fewer than three make values[i] throw.
            // Iteration stops at the shortest of the three lengths.
            List list = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                list.add(Integer.valueOf(values[i].length()));
            }
            Collections.sort(list);
            int shortest = ((Integer) list.get(0)).intValue();
            StringBuilder sb = new StringBuilder();
            int i1 = flowCounter + 15;
            flowToggle = i1 % 128;
            for (int position = 0; position < shortest; position++) {
                Number number = null;
                for (int index = 0; index < 3; index++) {
                    int charAt = values[index].charAt(position);
                    if (number == null) {
                        int i4 = flowToggle + 15;
                        flowCounter = i4 % 128;
                        if (i4 % 2 != 0) {
                            ((DeviceParams) null).superHashCode();
                        }
                    } else {
                        // Each character is XORed into the running value. For example, '2', 'a'
                        // and 'b' give 0x32 ^ 0x61 ^ 0x62 = 0x31, written as "31".
                        charAt ^= number.intValue();
                    }
                    number = charAt;
                }
                // Hex digits are not padded, so one position can add one or two digits, which
                // makes the total length vary.
                sb.append(Integer.toHexString(number.intValue()));
                int i3 = flowToggle + 67;
                flowCounter = i3 % 128;
            }
            return sb;
        }

        @NonNull
        private String buildFirstPart() {
            int i = flowToggle + 89;
            flowCounter = i % 128;
            try {
                String sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
                // A missing key makes get return null and toString throw. That exception is caught
                // below and the fixed fallback is returned.
                String first = this.params.get(decode(0, 12, '\0').intern()).toString();
                String second = this.params.get(decode(12, 5, '\u4693').intern()).toString();
                if (second == null) {
                    int i2 = flowCounter + 17;
                    flowToggle = i2 % 128;
                    if (i2 % 2 == 0) {
                        second = decode(40, 36, '\u5f3e').intern();
                    } else {
                        second = decode(17, 8, '\u5f3e').intern();
                    }
                }
                // The first parameter is reversed before XORing, so its last character lines up
                // with the first characters of the SDK level.
                StringBuilder reversed = new StringBuilder(first);
                reversed.reverse();
                StringBuilder builder = xorHex(sdkVersion, second, reversed.toString());
                int length = builder.length();
                // The XOR hex is forced to exactly four characters: longer text is cut and shorter
                // text is padded with '1'. For example, "315" becomes "3151".
                if (length > 4) {
                    builder.delete(4, length);
                } else {
                    while (length < 4) {
                        int i2 = flowToggle + 13;
                        flowCounter = i2 % 128;
                        length++;
                        builder.append('1');
                    }
                }
                // A three-character prefix makes the key seven characters long, the same length as
                // the seven-character fallback on failure.
                builder.insert(0, decode(25, 3, '\0').intern());
                return builder.toString();
            } catch (Exception e) {
                AFLogger.afRDLog(decode(28, 42, '\u8342').intern() + e);
                return decode(70, 7, '\0').intern();
            }
        }

        /**
         * Builds a 16-character hash prefix, then appends a hex-encoded summary of device
         * readings. Each half has its own fallback, so one failure does not lose the other half.
         */
        private String buildSecondPart() {
            int extraValue = -2700;
            int nativeFlag = 1;
            String str;
            try {
                String first = this.params.get(decode(0, 12, '\0').intern()).toString();
                String second = this.params.get(decode(77, 15, '\0').intern()).toString();
                // The third hashed piece is a constant with a pattern removed, so it is the same
                // on every call.
                String third = decode(92, 5, '\0').intern().replaceAll(decode(97, 5, '\0').intern(), "");
                String hashed = HashUtil.hash(first + second + third);
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(hashed.substring(0, 16));
                str = sb.toString();
            } catch (Exception e) {
                AFLogger.afRDLog(decode(102, 44, '\0').intern() + e);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("");
                sb2.append(decode(146, 18, '\0').intern());
                str = sb2.toString();
            }
            try {
                // registerReceiver with a null receiver only returns the current sticky broadcast
                // without registering anything. The int extra stays -2700 when there is no
                // broadcast or the extra is missing.
                Intent stickyIntent = this.context.registerReceiver(null, new IntentFilter(decode(164, 37, '\u2940').intern()));
                if (stickyIntent != null) {
                    extraValue = stickyIntent.getIntExtra(decode(201, 11, '\0').intern(), -2700);
                }
                // nativeFlag becomes 0 when the native library path lacks the piece. When the path
                // contains it, parity decides between 1 and 0.
                boolean contains = this.context.getApplicationInfo().nativeLibraryDir.contains(decode(212, 3, '\0').intern());
                if (contains) {
                    int i3 = flowToggle + 75;
                    flowCounter = i3 % 128;
                    if (i3 % 2 != 0) {
                        nativeFlag = 0;
                    }
                } else {
                    int i3 = flowToggle + 53;
                    flowCounter = i3 % 128;
                    nativeFlag = 0;
                }
                // getSensorList(-1) asks for sensors of every type (Sensor.TYPE_ALL), so this
                // counts all sensors on the device.
                int sensorCount = ((SensorManager) this.context.getSystemService(decode(215, 6, '\u8196').intern())).getSensorList(-1).size();
                StringBuilder sb3 = new StringBuilder();
                sb3.append(decode(221, 1, '\u29a7').intern());
                sb3.append(extraValue);
                sb3.append(decode(222, 2, '\0').intern());
                sb3.append(nativeFlag);
                sb3.append(decode(224, 2, '\u1c48').intern());
                sb3.append(sensorCount);
                sb3.append(decode(226, 2, '\0').intern());
                sb3.append(this.params.size());
                StringBuilder sb4 = new StringBuilder();
                sb4.append(str);
                // The four values, with their separator pieces, are encoded through encodeHex and
                // appended after the hash prefix.
                sb4.append(TimedValue.encodeHex(sb3.toString()));
                return sb4.toString();
            } catch (Exception e2) {
                AFLogger.afRDLog(decode(102, 44, '\0').intern() + e2);
                StringBuilder sb5 = new StringBuilder();
                sb5.append(str);
                // When a reading fails, the hash prefix is kept and a fixed 16-character suffix
                // replaces the readings.
                sb5.append(decode(228, 16, '\u421d').intern());
                return sb5.toString();
            }
        }

        /**
         * Works like the outer decode, but uses this class's own table and key, so the same
         * offsets give different strings here.
         */
        private static String decode(int offset, int length, char xorKey) {
            char[] chars = new char[length];
            int i2 = flowCounter + 95;
            flowToggle = i2 % 128;
            int index = 0;
            while (index < length) {
                int i4 = flowToggle + 95;
                flowCounter = i4 % 128;
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ xorKey);
                index++;
            }
            return new String(chars);
        }

        /**
         * Gives access to HashMap.hashCode, which is the sum of the entries' hash codes.
         */
        private int superHashCode() {
            return super.hashCode();
        }

        /**
         * Holds a timestamp and a value. Updates are taken only under the rule in update.
         */
        public static final class TimedValue {
            /**
             * Only the two-argument constructor creates the lock, so instances that will be
             * updated must come from it or from the one-argument constructor.
             */
            private Object lock;
            private long timestamp;
            private String value;

            TimedValue() {
            }

            public TimedValue(long timestamp, String value) {
                this.lock = new Object();
                this.timestamp = 0L;
                this.value = "";
                this.timestamp = timestamp;
                this.value = value;
            }

            public TimedValue(String value) {
                this(System.currentTimeMillis(), value);
            }

            // XORs each byte with 42 or 43 and writes the result as hex
            @NonNull
            static String encodeHex(String str) {
                // getBytes uses the platform default charset. Even indexes XOR with 42 and odd
                // ones with 43, so "A" at index 0 gives 0x41 ^ 0x2a = 0x6b, written "6b".
                byte[] bytes = str.getBytes();
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] ^= i % 2 + 42;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Bytes are widened to int with their sign, so a byte at or above 0x80 turns
                    // into eight hex digits such as "ffffff80".
                    String hexString = Integer.toHexString(b);
                    if (hexString.length() == 1) {
                        hexString = "".concat(String.valueOf(hexString));
                    }
                    sb.append(hexString);
                }
                return sb.toString();
            }

            // Parses the "timestamp,value" form written by toString()
            @NonNull
            public static TimedValue parse(String text) {
                TimedValue timedValue;
                if (text == null) {
                    timedValue = new TimedValue(0L, "");
                } else {
                    // Text with fewer than two comma-separated parts gives timestamp 0 and an
                    // empty value. Parts after the second are dropped, so "1500,abc" gives 1500
                    // and "abc". A non-numeric timestamp throws NumberFormatException.
                    String[] split = text.split(",");
                    timedValue = split.length < 2 ? new TimedValue(0L, "") : new TimedValue(Long.parseLong(split[0]), split[1]);
                }
                return timedValue;
            }

            public final boolean updateFrom(TimedValue timedValue) {
                // Reads the other instance's fields without taking its lock. Only this instance's
                // lock guards the write.
                return update(timedValue.timestamp, timedValue.value);
            }

            // Takes the new value only if it differs and is more than two seconds newer
            private boolean update(long timestamp, String value) {
                boolean changed = true;
                synchronized (this.lock) {
                    // A null value, an equal value, or a timestamp that is not more than 2000 ms
                    // newer is rejected. For example, against 10000 the timestamp 12000 fails and
                    // 12001 passes.
                    if (value != null && !value.equals(this.value) && timestamp - this.timestamp > 2000L) {
                        this.timestamp = timestamp;
                        this.value = value;
                    } else {
                        changed = false;
                    }
                }
                return changed;
            }

            @Override
            public final String toString() {
                // Writes the "timestamp,value" form that parse reads back, as long as the value
                // contains no comma.
                StringBuilder sb = new StringBuilder();
                sb.append(this.timestamp);
                sb.append(",");
                sb.append(this.value);
                return sb.toString();
            }

            public final String getValue() {
                return this.value;
            }
        }
    }
}
