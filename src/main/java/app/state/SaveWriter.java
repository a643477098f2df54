package app.state;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Wraps a DataOutputStream and keeps every written value in order in the written list, so dump can
 * list them as text after a marker line.
 */
public class SaveWriter {

    public LinkedList<Object> written = new LinkedList<Object>();
    public DataOutputStream out;

    public SaveWriter(DataOutputStream out) {
        this.out = out;
    }

    public void writeInt(int j) throws IOException {
        out.writeInt(j);
        // The value is recorded only after the stream write succeeds; a failed write throws before
        // it is added.
        written.add(j);
    }

    public void writeLong(long j) throws IOException {
        out.writeLong(j);
        written.add(j);
    }

    public void writeString(String j) throws IOException {
        // writeUTF writes a two-byte length prefix followed by modified UTF-8.
        out.writeUTF(j);
        written.add(j);
    }

    /**
     * Example: writing 5 and then "a" gives the marker line followed by "5 a ".
     */
    public String dump() {
        String j = System.lineSeparator() + "*****Dont change after this line*****" + System.lineSeparator();
        for (int i = 0; i < written.size(); i+=1) {
            j += written.get(i) + " ";
        }
        return j;
    }
}
