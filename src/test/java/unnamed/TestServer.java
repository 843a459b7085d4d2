package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * The game server played by a test: the client's Navigator is pointed at a local port, and the
 * test reads the client's messages and answers in Navigator's wire format.
 */
final class TestServer {
	private final ServerSocket server;
	private DataInputStream in;
	private DataOutputStream out;

	TestServer() throws IOException {
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Navigator.setAddress("socket://127.0.0.1:" + server.getLocalPort());
	}

	/** The client's next message, which must be of that type; the first takes the connection and its hello. */
	Hashtable expect(String type) throws IOException {
		if (in == null) {
			Socket s = server.accept();
			in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
			assertEquals("hello", in.readUTF());
			in.skipBytes(in.readInt());
		}
		assertEquals(type, in.readUTF());
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		return (Hashtable) Navigator.readValue(new DataInputStream(new ByteArrayInputStream(body)));
	}

	void send(String type, Object[] keysAndValues) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Navigator.writeValue(new DataOutputStream(b), map(keysAndValues));
		out.writeUTF(type);
		out.writeInt(b.size());
		out.write(b.toByteArray());
		out.flush();
	}

	/** -1 once the client has closed the connection. */
	int read() throws IOException {
		return in.read();
	}

	/** Stops the server: the client's connection, if taken, is closed too. */
	void close() throws IOException {
		if (out != null) {
			out.close();
		}
		server.close();
	}

	/** A map of the given keys and values; null values are left out. */
	static Hashtable map(Object[] keysAndValues) {
		Hashtable m = new Hashtable();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				m.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return m;
	}
}
