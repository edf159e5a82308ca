package app.midetra.avatars;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Читает частоты ядер процессора из sysfs.
 *
 * @property coreCount Возвращает количество ядер оборудования, доступное для виртуальной машины Java.
 *
 * @constructor Создает инструмент для чтения данных о частоте процессора.
 */
public final class CpuFrequencyReader {
    public static final Companion Companion = new Companion();

    /**
     * Возвращает количество ядер оборудования, доступное для виртуальной машины Java.
     */
    private final int coreCount;

    /**
     * Возвращает название файла данных данного типа.
     *
     * @return название файла данных данного типа.
     */
    private String sysfsName(CpuFreqType type) {
        String name;
        // CURRENT reads the governor's current value, while MAX and MIN read the hardware limits.
        switch (type) {
            case CURRENT:
                name = "scaling_cur_freq";
                break;
            case MAX:
                name = "cpuinfo_max_freq";
                break;
            case MIN:
                name = "cpuinfo_min_freq";
                break;
            default:
                // Reached only if a new constant is added without a file name here.
                throw new NoWhenBranchMatchedException();
        }
        return name;
    }

    /**
     * Возвращает частоту ядра указанного типа.
     *
     * @param coreId идентификатор ядра процессора для которого вычисляется частота.
     * @param freqType тип частоты, которое необходимо получить.
     * @return значение частоты или -1, если его не удалось прочитать.
     */
    private long readFrequency(int coreId, CpuFreqType freqType) {
        // A fixed locale keeps the core number in ASCII digits whatever the device locale.
        // Example: core 2 with MAX gives /sys/devices/system/cpu/cpu2/cpufreq/cpuinfo_max_freq.
        Locale locale = Locale.ENGLISH;
        String format = "/sys/devices/system/cpu/cpu%d/cpufreq/%s";
        Object[] args = new Object[]{coreId, this.sysfsName(freqType)};
        String result = String.format(locale, format, Arrays.copyOf(args, 2));
        return this.readLongFromFile(new File(result));
    }

    /**
     * Возвращает информацию о требуемом ядре - его текущую, минимальную и максимальную частоту.
     *
     * @param coreId идентификатор ядра процессора для которого вычисляется частота.
     * @return информацию о требуемом ядре.
     */
    private CpuInfo readCpuInfo(int coreId) {
        // Each value is a separate file read, so a failure gives -1 for that value only; max and
        // min together form the group key.
        long curFreq = this.readFrequency(coreId, CpuFreqType.CURRENT);
        // Определяем группу частот, к которой принадлежит данное ядро.
        long maxFreq = this.readFrequency(coreId, CpuFreqType.MAX);
        long minFreq = this.readFrequency(coreId, CpuFreqType.MIN);
        // The constructor takes max first, then min.
        FrequencyRange group = new FrequencyRange(maxFreq, minFreq);
        return new CpuInfo(coreId, curFreq, group);
    }

    /**
     * Читает число из первой строки файла.
     *
     * @param file файл для чтения.
     * @return число из файла или -1, если его не удалось прочитать.
     */
    private long readLongFromFile(File file) {
        long value;
        try {
            // Any exception, such as a missing or unreadable file or text that is not a number,
            // becomes -1.
            value = Long.parseLong((String) kotlin.collections.CollectionsKt.first(kotlin.io.FilesKt.readLines(file, kotlin.text.Charsets.UTF_8)));
        } catch (Exception e) {
            value = -1L;
        }

        return value;
    }

    /**
     * Возвращает строку с группами частот ядер и отношением текущей частоты первого ядра каждой группы к ее диапазону.
     *
     * @return строку с информацией о всех ядрах.
     */
    public final String buildSummary() {
        // Получаем информацию о всех ядрах.
        List cpuInfo = (List) (new ArrayList());

        // Cores are numbered 0..coreCount-1. A core whose files cannot be read gets -1 values, and
        // such cores share a (-1, -1) group.
        for (int i = 0; i < this.coreCount; i++) {
            cpuInfo.add(readCpuInfo(i));
        }

        StringBuilder builder = new StringBuilder();
        // Разделяем информацию по группам частот.
        Map groups = (Map) (new LinkedHashMap());

        // LinkedHashMap keeps groups in first-seen order, so groups appear by their lowest core
        // index. Cores share a group only when both max and min match exactly.
        Iterator infoIterator = cpuInfo.iterator();
        Object info;
        Object groupList;
        while (infoIterator.hasNext()) {
            info = infoIterator.next();
            CpuInfo cpu = (CpuInfo) info;
            Object existing = groups.get(cpu.getGroup());
            if (existing == null) {
                groupList = new ArrayList();
                groups.put(cpu.getGroup(), groupList);
            } else {
                groupList = existing;
            }

            ((List) groupList).add(info);
        }

        // Для каждой группы выводим ее диапазон и отношение частоты первого ядра группы.
        Iterator groupIterator = groups.keySet().iterator();

        int gIndex;
        // Example output for two groups: "(MIN: 300000; MAX: 1800000),0.5,(MIN: 500000; MAX:
        // 2400000),0.25", with no trailing comma.
        for (gIndex = 0; groupIterator.hasNext(); gIndex++) {
            FrequencyRange gr = (FrequencyRange) groupIterator.next();

            // Заполняем информацию группы.
            builder.append(gr);
            builder.append(',');
            groupList = groups.get(gr);
            Float ratio;
            if (groupList != null) {
                // Only the first core of each group contributes its ratio; the other cores are
                // grouped but not printed.
                CpuInfo first = (CpuInfo) kotlin.collections.CollectionsKt.first((List) groupList);
                ratio = first != null ? first.getRatio() : null;
            } else {
                ratio = null;
            }

            builder.append(ratio);
            if (gIndex < groups.keySet().size() - 1) {
                builder.append(',');
            }
        }

        return builder.toString();
    }

    public CpuFrequencyReader() {
        this.coreCount = Runtime.getRuntime().availableProcessors();
    }

    public static final class Companion {
        private Companion() {
        }

    }


    /**
     * Информация о ядре процессора.
     *
     * @property index идентификатор ядра.
     * @property curFreq текущая частота.
     * @property group группа частот ядра.
     */
    private static final class CpuInfo {
        /**
         * Группа частот.
         */
        private final FrequencyRange group;
        /**
         * Положение текущей частоты в диапазоне от минимальной до максимальной частоты группы.
         */
        private final float ratio;
        /**
         * Идентификатор ядра.
         */
        private final int index;
        /**
         * Текущая частота.
         */
        private final long curFreq;

        /**
         * Возвращает группу частот.
         *
         * @return группа частот.
         */
        public final FrequencyRange getGroup() {
            return this.group;
        }

        /**
         * Возвращает положение текущей частоты в диапазоне от минимальной до максимальной частоты группы.
         *
         * @return отношение (cur - min) / (max - min).
         */
        public final float getRatio() {
            return this.ratio;
        }

        /**
         * ratio is left out of equals and hashCode. It is derived from curFreq and group, so equal
         * objects still have equal ratios.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof CpuInfo) {
                    CpuInfo otherInfo = (CpuInfo) other;
                    if (this.index == otherInfo.index && this.curFreq == otherInfo.curFreq && Intrinsics.areEqual(this.group, otherInfo.group)) {
                        return true;
                    }

                    return false;
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            int result = Integer.hashCode(this.index);
            result = result * 31 + Long.hashCode(this.curFreq);
            FrequencyRange groupRange = this.group;
            result = result * 31 + (groupRange != null ? groupRange.hashCode() : 0);
            return result;
        }

        public String toString() {
            return "CpuInfo(index=" + this.index + ", curFreq=" + this.curFreq + ", group=" + this.group + ")";
        }

        /**
         * Конструктор.
         *
         * @param index идентификатор ядра.
         * @param curFreq текущее значение.
         * @param group группа частот.
         */
        public CpuInfo(int index, long curFreq, FrequencyRange group) {
            this.index = index;
            this.curFreq = curFreq;
            this.group = group;
            // Float division never throws. Max equal to min gives Infinity, or NaN when cur also
            // equals them, as when all three reads returned -1. Example: cur 1200000, min 300000,
            // max 2100000 gives 0.5.
            this.ratio = (float) (this.curFreq - this.group.getMin()) / (float) (this.group.getMax() - this.group.getMin());
        }
    }

    /**
     * Группа частот ядра. Объединяет ядра с одинаковыми максимальными и минимальными частотами.
     *
     * @property min минимальное значение.
     * @property max максимальное значение.
     */
    private static final class FrequencyRange {
        /**
         * Возвращает максимальное значение в группе частоты.
         */
        private final long max;
        /**
         * Возвращает минимальное значение в группе частоты.
         */
        private final long min;

        /**
         * Возвращает максимальное значение в группе частоты.
         *
         * @return максимальное значение.
         */
        public final long getMax() {
            return this.max;
        }

        /**
         * Возвращает минимальное значение в группе частоты.
         *
         * @return минимальное значение.
         */
        public final long getMin() {
            return this.min;
        }

        /**
         * Prints min before max, the reverse of the constructor argument order.
         */
        public String toString() {
            return "(MIN: " + this.min + "; MAX: " + this.max + ")";
        }

        /**
         * Equality on max and min is what lets cores share one group key in buildSummary.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof FrequencyRange) {
                    FrequencyRange otherRange = (FrequencyRange) other;
                    if (this.max == otherRange.max && this.min == otherRange.min) {
                        return true;
                    }

                    return false;
                }

                return false;
            }
            return true;
        }

        public int hashCode() {
            int result = Long.hashCode(this.max);
            result = result * 31 + Long.hashCode(this.min);
            return result;
        }

        /**
         * Конструктор группы частот.
         *
         * @param max максимальное значение.
         * @param min минимальное значение.
         */
        public FrequencyRange(long max, long min) {
            this.max = max;
            this.min = min;
        }
    }


    /**
     * Тип частоты для получения.
     */
    enum CpuFreqType {
        /**
         * Текущее значение.
         */
        CURRENT,
        /**
         * Максимальное значение (основанное на возможностях оборудования).
         */
        MAX,
        /**
         * Минимальное значение (основанное на возможностях оборудования).
         */
        MIN;
    }
}
