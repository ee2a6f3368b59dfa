/**
 * A bookmark's text position and name, packed as a 4-byte position followed by the
 * Converter-packed name; id is its record store ID, given on load or set when the record is added.
 */
public class Bookmark { 
    int id;
    int pos;
    String name;
    
    byte[] pack() { 
        byte[] str = Converter.packString(name);
        byte[] data = new byte[str.length + 4];
        Converter.packInt(data, 0, pos);
        System.arraycopy(str, 0, data, 4, str.length);
        return data;
    }    
    
    void unpack(byte data[]) { 
	pos = Converter.unpackInt(data, 0);
	name = Converter.unpackString(data, 4, data.length - 4);
    }
   
    Bookmark(int id, byte[] data) { 
	this.id = id;
	unpack(data);
    }

    Bookmark(int pos, String name) { 
	this.pos = pos;
	this.name = name;
    }
};
