/*
 * Round-trips values through ParcelBuffer over a real Parcel and checks the bytes it writes. Each
 * field starts with an int length, counted from that field's start to the next header, then an int
 * id, then the value. A writer calls writeFieldHeader before each value and patchLength after the
 * last one. A reader rewinds the Parcel and seeks ids in ascending order.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelBufferTest {

    private static ParcelBuffer reader(Parcel parcel) {
        // Writing leaves the position at the end of the data, so a reader must start back at 0.
        parcel.setDataPosition(0);
        return new ParcelBuffer(parcel);
    }

    @Test
    public void fieldsAreReadBackByTheirIds() {
        Parcel parcel = Parcel.obtain();
        ParcelBuffer writer = new ParcelBuffer(parcel);
        writer.writeFieldHeader(1);
        writer.writeInt(42);
        writer.writeFieldHeader(2);
        writer.writeBoolean(true);
        writer.writeFieldHeader(3);
        writer.writeString("crosshair");
        writer.writeFieldHeader(4);
        writer.writeCharSequence("FPS");
        writer.writeFieldHeader(5);
        writer.writeByteArray(new byte[] {1, 2, 3});
        writer.writeFieldHeader(6);
        // A null array is written as its own case and reads back as null, not as an empty array.
        writer.writeByteArray(null);
        writer.writeFieldHeader(7);
        writer.writeParcelable(new Rect(1, 2, 3, 4));
        // After this call the last field's length also runs to the end of the data, as the length
        // checks show.
        writer.patchLength();

        ParcelBuffer reader = reader(parcel);
        assertTrue(reader.seekField(1));
        assertEquals(42, reader.readInt());
        assertTrue(reader.seekField(2));
        assertTrue(reader.readBoolean());
        assertTrue(reader.seekField(3));
        assertEquals("crosshair", reader.readString());
        assertTrue(reader.seekField(4));
        assertEquals("FPS", reader.readCharSequence().toString());
        assertTrue(reader.seekField(5));
        assertArrayEquals(new byte[] {1, 2, 3}, reader.readByteArray());
        assertTrue(reader.seekField(6));
        assertNull(reader.readByteArray());
        assertTrue(reader.seekField(7));
        // Rect is compared with equals, so a new instance with the same edges matches.
        assertEquals(new Rect(1, 2, 3, 4), reader.<Rect>readParcelable());
        // Asking for an id past the last field returns false instead of reading beyond the data.
        assertFalse(reader.seekField(8));
    }

    @Test
    public void eachFieldLengthReachesTheNextHeader() {
        Parcel parcel = Parcel.obtain();
        ParcelBuffer writer = new ParcelBuffer(parcel);
        writer.writeFieldHeader(1);
        writer.writeInt(7);
        writer.writeFieldHeader(2);
        writer.writeByteArray(new byte[] {9});
        writer.patchLength();
        parcel.setDataPosition(0);
        // Length, id and an int value.
        assertEquals(12, parcel.readInt());
        parcel.setDataPosition(12);
        // The second and last field's length runs from its header at 12 to the end of the data,
        // which includes the byte array's encoding.
        assertEquals(parcel.dataSize() - 12, parcel.readInt());
        assertEquals(2, parcel.readInt());
    }

    @Test
    public void seekingSkipsFieldsAndStopsPastAMissingId() {
        Parcel parcel = Parcel.obtain();
        ParcelBuffer writer = new ParcelBuffer(parcel);
        for (int id : new int[] {2, 10, 12}) {
            writer.writeFieldHeader(id);
            writer.writeInt(id * 100);
        }
        writer.patchLength();

        ParcelBuffer reader = reader(parcel);
        // The ids were written as 2, 10 and 12. Seeking 1 fails, yet 10 is still found afterwards.
        assertFalse(reader.seekField(1));
        assertTrue(reader.seekField(10));
        assertEquals(1000, reader.readInt());
        // Id 11 falls between 10 and 12. The failed seek still leaves 12 reachable.
        assertFalse(reader.seekField(11));
        assertTrue(reader.seekField(12));
        assertEquals(1200, reader.readInt());
    }
}
