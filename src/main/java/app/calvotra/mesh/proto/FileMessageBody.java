package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class FileMessageBody extends
        com.google.protobuf.GeneratedMessageLite<
                FileMessageBody, FileMessageBody.Builder>
        implements FileMessageBodyOrBuilder {
    private FileMessageBody() {
        fileId_ = "";
        fileName_ = "";
        mimeType_ = "";
        albumId_ = "";
    }
    public static final int FILE_ID_FIELD_NUMBER = 1;
    private String fileId_;
    @Override
    public String getFileId() {
        return fileId_;
    }
    @Override
    public ByteString
            getFileIdBytes() {
        return ByteString.copyFromUtf8(fileId_);
    }
    private void setFileId(
            String value) {
        value.getClass();
        fileId_ = value;
    }
    private void clearFileId() {
        fileId_ = getDefaultInstance().getFileId();
    }
    private void setFileIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        fileId_ = value.toStringUtf8();
    }

    public static final int FILE_NAME_FIELD_NUMBER = 2;
    private String fileName_;
    @Override
    public String getFileName() {
        return fileName_;
    }
    @Override
    public ByteString
            getFileNameBytes() {
        return ByteString.copyFromUtf8(fileName_);
    }
    private void setFileName(
            String value) {
        value.getClass();
        fileName_ = value;
    }
    private void clearFileName() {
        fileName_ = getDefaultInstance().getFileName();
    }
    private void setFileNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        fileName_ = value.toStringUtf8();
    }

    public static final int MIME_TYPE_FIELD_NUMBER = 3;
    private String mimeType_;
    @Override
    public String getMimeType() {
        return mimeType_;
    }
    @Override
    public ByteString
            getMimeTypeBytes() {
        return ByteString.copyFromUtf8(mimeType_);
    }
    private void setMimeType(
            String value) {
        value.getClass();
        mimeType_ = value;
    }
    private void clearMimeType() {
        mimeType_ = getDefaultInstance().getMimeType();
    }
    private void setMimeTypeBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        mimeType_ = value.toStringUtf8();
    }

    public static final int TOTAL_SIZE_FIELD_NUMBER = 4;
    private long totalSize_;
    @Override
    public long getTotalSize() {
        return totalSize_;
    }
    private void setTotalSize(long value) {

        totalSize_ = value;
    }
    private void clearTotalSize() {

        totalSize_ = 0L;
    }

    public static final int CHUNK_INDEX_FIELD_NUMBER = 5;
    private int chunkIndex_;
    @Override
    public int getChunkIndex() {
        return chunkIndex_;
    }
    private void setChunkIndex(int value) {

        chunkIndex_ = value;
    }
    private void clearChunkIndex() {

        chunkIndex_ = 0;
    }

    public static final int TOTAL_CHUNKS_FIELD_NUMBER = 6;
    private int totalChunks_;
    @Override
    public int getTotalChunks() {
        return totalChunks_;
    }
    private void setTotalChunks(int value) {

        totalChunks_ = value;
    }
    private void clearTotalChunks() {

        totalChunks_ = 0;
    }

    public static final int CHUNK_SIZE_FIELD_NUMBER = 7;
    private int chunkSize_;
    @Override
    public int getChunkSize() {
        return chunkSize_;
    }
    private void setChunkSize(int value) {

        chunkSize_ = value;
    }
    private void clearChunkSize() {

        chunkSize_ = 0;
    }

    public static final int ALBUM_ID_FIELD_NUMBER = 8;
    private String albumId_;
    @Override
    public String getAlbumId() {
        return albumId_;
    }
    @Override
    public ByteString
            getAlbumIdBytes() {
        return ByteString.copyFromUtf8(albumId_);
    }
    private void setAlbumId(
            String value) {
        value.getClass();
        albumId_ = value;
    }
    private void clearAlbumId() {
        albumId_ = getDefaultInstance().getAlbumId();
    }
    private void setAlbumIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        albumId_ = value.toStringUtf8();
    }

    public static FileMessageBody parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static FileMessageBody parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileMessageBody parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static FileMessageBody parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileMessageBody parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static FileMessageBody parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileMessageBody parseFrom(InputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static FileMessageBody parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FileMessageBody parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FileMessageBody parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FileMessageBody parseFrom(
            CodedInputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static FileMessageBody parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(FileMessageBody prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    FileMessageBody, Builder>
            implements
            FileMessageBodyOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getFileId() {
            return instance.getFileId();
        }
        @Override
        public ByteString
                getFileIdBytes() {
            return instance.getFileIdBytes();
        }
        public Builder setFileId(
                String value) {
            copyOnWrite();
            instance.setFileId(value);
            return this;
        }
        public Builder clearFileId() {
            copyOnWrite();
            instance.clearFileId();
            return this;
        }
        public Builder setFileIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setFileIdBytes(value);
            return this;
        }


        @Override
        public String getFileName() {
            return instance.getFileName();
        }
        @Override
        public ByteString
                getFileNameBytes() {
            return instance.getFileNameBytes();
        }
        public Builder setFileName(
                String value) {
            copyOnWrite();
            instance.setFileName(value);
            return this;
        }
        public Builder clearFileName() {
            copyOnWrite();
            instance.clearFileName();
            return this;
        }
        public Builder setFileNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setFileNameBytes(value);
            return this;
        }


        @Override
        public String getMimeType() {
            return instance.getMimeType();
        }
        @Override
        public ByteString
                getMimeTypeBytes() {
            return instance.getMimeTypeBytes();
        }
        public Builder setMimeType(
                String value) {
            copyOnWrite();
            instance.setMimeType(value);
            return this;
        }
        public Builder clearMimeType() {
            copyOnWrite();
            instance.clearMimeType();
            return this;
        }
        public Builder setMimeTypeBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMimeTypeBytes(value);
            return this;
        }


        @Override
        public long getTotalSize() {
            return instance.getTotalSize();
        }
        public Builder setTotalSize(long value) {
            copyOnWrite();
            instance.setTotalSize(value);
            return this;
        }
        public Builder clearTotalSize() {
            copyOnWrite();
            instance.clearTotalSize();
            return this;
        }


        @Override
        public int getChunkIndex() {
            return instance.getChunkIndex();
        }
        public Builder setChunkIndex(int value) {
            copyOnWrite();
            instance.setChunkIndex(value);
            return this;
        }
        public Builder clearChunkIndex() {
            copyOnWrite();
            instance.clearChunkIndex();
            return this;
        }


        @Override
        public int getTotalChunks() {
            return instance.getTotalChunks();
        }
        public Builder setTotalChunks(int value) {
            copyOnWrite();
            instance.setTotalChunks(value);
            return this;
        }
        public Builder clearTotalChunks() {
            copyOnWrite();
            instance.clearTotalChunks();
            return this;
        }


        @Override
        public int getChunkSize() {
            return instance.getChunkSize();
        }
        public Builder setChunkSize(int value) {
            copyOnWrite();
            instance.setChunkSize(value);
            return this;
        }
        public Builder clearChunkSize() {
            copyOnWrite();
            instance.clearChunkSize();
            return this;
        }


        @Override
        public String getAlbumId() {
            return instance.getAlbumId();
        }
        @Override
        public ByteString
                getAlbumIdBytes() {
            return instance.getAlbumIdBytes();
        }
        public Builder setAlbumId(
                String value) {
            copyOnWrite();
            instance.setAlbumId(value);
            return this;
        }
        public Builder clearAlbumId() {
            copyOnWrite();
            instance.clearAlbumId();
            return this;
        }
        public Builder setAlbumIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setAlbumIdBytes(value);
            return this;
        }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new FileMessageBody();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
          "fileId_",
          "fileName_",
          "mimeType_",
          "totalSize_",
          "chunkIndex_",
          "totalChunks_",
          "chunkSize_",
          "albumId_",
        };
                String info =
            "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208" +
            "\u0002\u0208\u0003\u0208\u0004\u0003\u0005\u000b\u0006\u000b\u0007" +
            "\u000b\b\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<FileMessageBody> parser = PARSER;
                if (parser == null) {
                    synchronized (FileMessageBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<FileMessageBody>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static FileMessageBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final FileMessageBody DEFAULT_INSTANCE;
    static {
        FileMessageBody defaultInstance = new FileMessageBody();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                FileMessageBody.class, defaultInstance);
    }

    public static com.google.protobuf.Parser<FileMessageBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private static volatile com.google.protobuf.Parser<FileMessageBody> PARSER;
}
