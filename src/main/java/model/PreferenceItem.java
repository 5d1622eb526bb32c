package model;

/**
 * One preference row: its id, its text and the drawable shown beside it.
 */
public class PreferenceItem {
    public long id;
    public String text;
    public int iconRes;

    public PreferenceItem(long id, String text, int iconRes) {
        this.id = id;
        this.text = text;
        this.iconRes = iconRes;
    }
}
