/*
 * Wraps an HttpEntity built from MultipartEntityBuilder and reports upload progress to a
 * ProgressListener. Parts go into the builder through addPart, and every HttpEntity accessor
 * delegates to one lazily built entity. writeTo sends that entity's bytes through a
 * CountingOutputStream, which forwards each write and then passes the running byte total to the
 * listener.
 */
package com.selvoto.in.serverrequests;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * Multipart body built with MultipartEntityBuilder that reports the bytes written so far to a
 * ProgressListener while it is sent.
 */
public class AndroidMultiPartEntity implements HttpEntity {

    /**
     * Receives the cumulative number of bytes written so far in the current writeTo call, not the
     * size of the latest chunk.
     */
    public interface ProgressListener {
        void transferred(long num);
    }

    private final ProgressListener listener;
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    /** Built once after the last addPart, so length, content type and body share one boundary. */
    private HttpEntity entity;

    public AndroidMultiPartEntity(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the cached entity makes the next accessor rebuild it, so a part added after the
     * length or content type was read is still included.
     */
    public void addPart(String name, ContentBody body) {
        builder.addPart(name, body);
        entity = null;
    }

    /**
     * Builds on first use and reuses the result until addPart clears it again.
     */
    private HttpEntity entity() {
        if (entity == null) {
            entity = builder.build();
        }
        return entity;
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter wraps the stream on each call, so progress starts again from zero every
        // time the body is written.
        entity().writeTo(new CountingOutputStream(outstream, listener));
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Override
    @Deprecated
    public void consumeContent() throws IOException {
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred = 0;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        /**
         * Forwards the whole range in one call instead of FilterOutputStream's default
         * byte-by-byte loop, then reports the total; writes of 100 and then 50 bytes report 100
         * and then 150.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            transferred += len;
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
