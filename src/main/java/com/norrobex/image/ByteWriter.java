/*
 * In-memory writer that appends big-endian values through a DataOutputStream onto a
 * ByteArrayOutputStream; toByteArray returns the bytes written so far.
 */
package com.norrobex.image;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteWriter{
	ByteArrayOutputStream buffer;
	DataOutputStream output;
	public ByteWriter(){
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
	}
	
	public final int size(){
		return output.size();
	}
	
	/**
	 * Only the low 8 bits are kept, e.g. 0x1FF writes 0xFF.
	 */
	public final void writeByte(int data){
		try {
			output.write(data);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Writes a 2-byte length followed by modified UTF-8; a failure is printed, not thrown.
	 */
	public final void writeUTF(String value) {
		try {
			output.writeUTF(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void writeBytes(byte[] buffer,int length) throws IOException{
		output.write(buffer, 0, length);
	}
	
	public final void writeInt(int value)throws IOException{
		output.writeInt(value);
	}
	
	public final byte[] toByteArray(){
		return buffer.toByteArray();
	}
	
	/**
	 * Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data
	 * afterwards.
	 */
	public final void close()throws IOException {
		output.close();
		buffer.close();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the checked exception escapes
		// unchanged; the return type only lets callers write throw.
		throw (T) thrown;
	}
	
}
