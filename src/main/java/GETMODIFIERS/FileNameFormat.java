/*
 * Lists four timestamp patterns for file names, each keyed by a numeric id whose string form is
 * the stored preference value, so "2" maps back to FORMAT_C; fromId returns FORMAT_A for an
 * unknown id.
 */
package GETMODIFIERS;

public enum FileNameFormat {
    FORMAT_A(0, "yyyyMMdd_kkmmss"),
    FORMAT_B(1, "yyyy-MM-dd_kkmmss"),
    FORMAT_C(2, "yyyy-MM-dd kk.mm.ss"),
    FORMAT_D(3, "yyyy_MM_dd_kk_mm_ss");

    public final int id;
    public final String pattern;
    public final String prefValue;

    FileNameFormat(int id, String pattern) {
        this.id = id;
        this.pattern = pattern;
        this.prefValue = String.valueOf(id);
    }

    public static FileNameFormat fromId(int id) {
        for (FileNameFormat fmt : values()) {
            if (fmt.id == id) {
                return fmt;
            }
        }
        return FORMAT_A; // default fallback
    }
}
