/*
 * Abstract row store: subclasses supply setKey, delete and the string get and put, and numbers are
 * kept as decimal text on top of those.
 */
package common;

/**
 * Named values of one row, the row chosen by setKey. Absent values read as null or as the
 * given default.
 */
public abstract class DownloadStore {

    public abstract void setKey(String rowKey);

    public abstract void delete(String rowKey);

    public abstract String getString(String name);

    public abstract void putString(String name, String value);

    public long getLong(String name, long def) {
        String value = getString(name);
        // A stored value that is not a number throws NumberFormatException instead of giving the
        // default; for example "12" gives 12.
        return value == null ? def : Long.parseLong(value);
    }

    public int getInt(String name, int def) {
        String value = getString(name);
        return value == null ? def : Integer.parseInt(value);
    }

    public void putLong(String name, long value) {
        putString(name, String.valueOf(value));
    }

    public void putInt(String name, int value) {
        putString(name, String.valueOf(value));
    }
}
