/*
 * Declares how a Parcel is written and read as numbered fields, with one typed read and one typed
 * write for each supported kind: boolean, byte array, CharSequence, int, Parcelable and String. A
 * writer puts a field header before each value and calls patchLength when it is done. A reader
 * calls seekField for an id and uses the matching read only if that returns true. The three maps
 * hold reflection lookups keyed by string.
 */
package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Field-by-field reading and writing of a Parcel. The three caches are shared with every child.
 */
public abstract class ParcelBase {
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Class> classes;

    /**
     * The maps are stored by reference, not copied, so every instance given the same maps sees the
     * same entries.
     */
    public ParcelBase(ArrayMap<String, Method> writeMethods, ArrayMap<String, Method> readMethods,
                      ArrayMap<String, Class> classes) {
        this.writeMethods = writeMethods;
        this.readMethods = readMethods;
        this.classes = classes;
    }

    public abstract void writeFieldHeader(int fieldId);

    public abstract void patchLength();

    public abstract ParcelBase createChild();

    /**
     * Returns whether a field with this id was found. The typed read that follows takes its value
     * from there.
     */
    public abstract boolean seekField(int fieldId);

    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    public abstract CharSequence readCharSequence();

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    public abstract void writeBoolean(boolean value);

    public abstract void writeByteArray(byte[] value);

    public abstract void writeCharSequence(CharSequence charSequence);

    public abstract void writeInt(int value);

    public abstract void writeParcelable(Parcelable parcelable);

    public abstract void writeString(String str);
}
