package c.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat connection's client (a WebSocket library), whose server can't be had
 * here: a(String) sends one text frame, which is kept in frames.
 */
public class f {

	public final List<String> frames = new ArrayList<String>();

	public void a(String text) {
		frames.add(text);
	}
}
