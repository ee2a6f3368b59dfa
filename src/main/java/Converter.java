import java.io.UnsupportedEncodingException;

/**
 * Packs the fields of store records: ints as 4 bytes, most significant first, and strings as
 * their UTF-8 bytes.
 */
public class Converter { 
    static void packInt(byte[] data, int offs, int value) { 
	data[offs] = (byte)(value >> 24);
	data[offs+1] = (byte)(value >> 16);
	data[offs+2] = (byte)(value >> 8);
	data[offs+3] = (byte)value;
    }

    static int unpackInt(byte[] data, int offs) { 
	// The first byte is left unmasked: shifted by 24, its sign lands in bit 31, so -2 packed as FF
	// FF FF FE unpacks as -2.
	return (data[offs] << 24) | ((data[offs+1] & 0xFF) << 16) 
	    | ((data[offs+2] & 0xFF) << 8) | (data[offs+3] & 0xFF);
    }

    static byte[] packString(String s) { 
	try { 
	    return s.getBytes("UTF-8");
	} catch (UnsupportedEncodingException x) { 
	    return s.getBytes();
	}
    }

    static String unpackString(byte[] data, int offs, int len) { 
	try { 
	    return new String(data, offs, len, "UTF-8");
	} catch (UnsupportedEncodingException x) { 
	    return new String(data, offs, len);
	}
    }
}
