/*
 * Writer that gathers characters into a buffer until a newline and then empties it; flush and
 * close also empty it, and the text is passed nowhere.
 */
package unnamed;

import java.io.Writer;

/**
 * Buffers incoming characters line by line; each line ending \n clears the buffer.
 */
public final class LineLogWriter extends Writer {

	private StringBuilder buffer = new StringBuilder(128);
	private final String tag;
	
	public LineLogWriter(String tag) {
		this.tag = tag;
	}
	
	@Override
	public void close() {
		flushBuffer();
	}
	@Override
	public void flush() {
		flushBuffer();
	}
	
	@Override
	public void write(char[] cbuf, int off, int len) {
		for (int i = 0; i < len; i++) {
            char c = cbuf[off + i];

            // The newline itself is never stored, and each one discards everything gathered since
            // the previous one.
            if (c == '\n') {
            	flushBuffer();
            } else {
                buffer.append(c);
            }
        }	
	}
	
	private void flushBuffer() {
		if (buffer.length() > 0) {
			buffer.delete(0, buffer.length());
		}
	}
}
