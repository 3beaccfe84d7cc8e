/*
 * Reads and writes tagged fields on an Android Parcel. Each field starts with a two-int header
 * holding its total length and then its ID. The length is first written as 0 and filled in by
 * patchLength when the next header starts. Reading walks these headers with seekField, which
 * expects ascending IDs, and createChild opens a nested buffer at the current position, bounded to
 * the current field and sharing the method and class maps.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelBuffer extends ParcelBase {

    /**
     * Closes the previous field first, then records where this header begins under its ID.
     */
    @Override
    public void writeFieldHeader(int fieldId) {
        patchLength();
        entryStart = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        // Placeholder length, filled in later by patchLength.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    public final Parcel parcel;
    /**
     * startPos and size are absolute Parcel positions: the start of the region and the end limit
     * for reading.
     */
    public final int startPos, size;
    /**
     * Grows by two spaces for each nested child; here it is only passed down.
     */
    public final String indent;
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * readPos marks the end of the last field whose header was read, entryStart holds the ID of
     * the open field (-1 when none), and currentKey holds the last ID read.
     */
    public int readPos, entryStart = -1, currentKey=-1;

    public ParcelBuffer(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(),
                "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelBuffer(Parcel parcel, int startPos, int size, String indent,
                        ArrayMap<String, Method> writeMethods,
                        ArrayMap<String, Method> readMethods,
                        ArrayMap<String, Class> classes) {
        super(writeMethods, readMethods, classes);
        this.parcel = parcel;
        this.startPos = startPos;
        this.size = size;
        this.readPos = startPos;
        this.indent = indent;
    }

    // Writes the length of the field that was started last into its header
    @Override
    public void patchLength() {
        // The length includes the 8-byte header: a header at 16 followed by one int ends at 28,
        // which gives 12. The last field keeps 0 until this runs again.
        if (entryStart >= 0) {
            int pos = positions.get(entryStart);
            int current = parcel.dataPosition();
            parcel.setDataPosition(pos);
            parcel.writeInt(current - pos);
            parcel.setDataPosition(current);
        }
    }

    @Override
    public ParcelBase createChild() {
        // Before any seek the child keeps the parent's limit; after a seek, readPos is the end of
        // the current field.
        return new ParcelBuffer(parcel, parcel.dataPosition(), readPos == startPos ? size : readPos,
                indent + "  ", writeMethods, readMethods, classes);
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero int reads as true.
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {

        // Parcel.readByteArray reads its own length prefix as well, matching writeByteArray, which
        // stores the length twice; -1 alone stands for null.
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        parcel.readByteArray(data);
        return data;

    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    // Skips forward through the field headers until the given field is found
    @Override
    public boolean seekField(int fieldId) {

        // Once a matching header is read, the parcel sits just after it, ready for the field's
        // values.
        while (readPos < size) {
            if (currentKey == fieldId) {
                return true;
            } else if (currentKey > fieldId) {
                // Because IDs ascend, a larger key means the field is absent; that header stays
                // current for the next seek.
                return false;
            } else {
                parcel.setDataPosition(readPos);
                int size = parcel.readInt();
                currentKey = parcel.readInt();
                readPos += size;
            }
        }
        return currentKey == fieldId;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelBuffer.class.getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] value) {
        if (value != null) {
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String str) {
        parcel.writeString(str);
    }

}
