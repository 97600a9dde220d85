/*
 * Wraps the stream passed to writeTo in a counter, so the listener receives the running byte total
 * after every write while the multipart body is sent.
 */
package com.ralsarex.mobile72.gsnew.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 报告上传进度的 multipart 实体：每写出一段数据，把已写出的总字节数告诉 ProgressListener。
 */
public class CustomMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset,
			ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Each writeTo call creates a new counter, so a resend reports from 0 again.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		/**
		 * Running total of the bytes written through this stream.
		 */
		private long transferred;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Overriding the array write passes whole blocks straight through, because
			// FilterOutputStream's default sends them byte by byte through write(int); progress is
			// then reported once per block.
			out.write(b, off, len);
			transferred += len;
			// The listener runs on the writing thread, once for each write, and must not be null.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
