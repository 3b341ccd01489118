package com.dorlevia.sqdclib.cutscene.client.video;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.scale.AWTUtil;
import org.jetbrains.annotations.Nullable;

/**
 * Decoder for MP4 video using JCodec (pure Java, no natives).
 */
public final class VideoDecoder implements AutoCloseable {
    /** How many frames the queue holds ahead of time - prevents running too far ahead. */
    private static final int QUEUE_CAPACITY = 8;
    /** How long the worker thread waits if the queue is full before checking again. */
    private static final long POLL_MILLIS = 8L;
    
    /** A single decoded frame and the point in time (seconds) it belongs to. */
    public record Frame(NativeImage image, double timestamp) {
    }
    
    /**
     * The queue is bounded. When it is full, the worker waits, so at most QUEUE_CAPACITY decoded
     * images sit here, plus the one the worker holds.
     */
    private final BlockingQueue<Frame> queue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    private final Thread worker;
    /** Temporary copy of the video on disk to use with the JCodec "SeekableByteChannel". */
    private final Path tempFile;
    /** The channel on tempFile that the grabber reads; close closes it before deleting the file. */
    private final SeekableByteChannel channel;
    
    /** Set to `false` when we "stop" the video. */
    private volatile boolean running = true;
    /** `true` once the decoder has no more frames to give, also after a failure. */
    private volatile boolean exhausted;
    @Nullable
    private volatile Throwable failure;
    
    /**
     * Starts decoding from an open grabber - {@link #open} is the only way to build this.
     */
    private VideoDecoder(Path tempFile, SeekableByteChannel channel, FrameGrab grab) {
        this.tempFile = tempFile;
        this.channel = channel;
        this.worker = new Thread(() -> decodeLoop(grab), "sqdclib-video-decoder");
        // The daemon flag keeps the decoder thread from holding the JVM open on exit.
        this.worker.setDaemon(true);
        this.worker.start();
    }
    
    /**
     * Opens the video with the given ID for decoding.
     */
    public static VideoDecoder open(ResourceLocation videoId) throws Exception {
        ResourceLocation file = videoFile(videoId);
        
        Resource resource = Minecraft.getInstance().getResourceManager().getResourceOrThrow(file);
        
        // On failure the channel is closed and the temporary file deleted below. Otherwise close does
        // both.
        Path temp = Files.createTempFile("sqdclib-video", ".mp4");
        SeekableByteChannel channel = null;
        try {
            try (InputStream in = resource.open()) {
                Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
            }
            
            // The grabber needs a file channel, which a resource can't provide directly.
            channel = NIOUtils.readableChannel(temp.toFile());
            FrameGrab grab = FrameGrab.createFrameGrab(channel);
            return new VideoDecoder(temp, channel, grab);
        } catch (Exception e) {
            NIOUtils.closeQuietly(channel);
            Files.deleteIfExists(temp);
            throw e;
        }
    }
    
    /** A video identifier refers to a bare name in "videos". You can also give full file paths. */
    public static ResourceLocation videoFile(ResourceLocation videoId) {
        String path = videoId.getPath();
        // A path already under videos/ or with an extension is used unchanged. Example:
        // "mymod:intro" becomes "mymod:videos/intro.mp4", while "mymod:videos/intro" stays as is.
        if (path.startsWith("videos/") || path.endsWith(".mp4") || path.endsWith(".webm")) {
            return videoId;
        }
        return ResourceLocation.fromNamespaceAndPath(videoId.getNamespace(), "videos/" + path + ".mp4");
    }
    
    /**
     * Takes the newest frame that is due by the given elapsed time, dropping older ones.
     */
    @Nullable
    public Frame poll(double elapsedSeconds) {
        Frame latest = null;
        Frame head;
        // Frames come out in decode order, and the loop stops at the first frame not yet due.
        // Example: with stamps 0.0, 0.04, 0.08 and elapsed 0.05, the 0.04 frame is returned and
        // 0.08 stays queued.
        while ((head = this.queue.peek()) != null && head.timestamp() <= elapsedSeconds) {
            latest = this.queue.poll();
        }
        return latest;
    }
    
    @Nullable
    public Frame take() {
        // Returns the next queued frame whatever its timestamp, or null when the queue is empty.
        return this.queue.poll();
    }
    
    public boolean failed() {
        return this.failure != null;
    }
    
    @Nullable
    public Throwable failure() {
        return this.failure;
    }
    
    /** `true` when the decoder has no more frames to give, and the queue is emptied. */
    public boolean finished() {
        // Both conditions are needed: checking exhausted alone would end playback while frames are
        // still queued.
        return this.exhausted && this.queue.isEmpty();
    }
    
    private void decodeLoop(FrameGrab grab) {
        try {
            while (this.running) {
                PictureWithMetadata picture = grab.getNativeFrameWithMetadata();
                if (picture == null) {
                    // This is the normal end of stream, and failure stays null.
                    this.exhausted = true;
                    return;
                }
                Frame frame = new Frame(toNativeImage(AWTUtil.toBufferedImage(picture.getPicture())), picture.getTimestamp());
                
                // Wait for room instead of stacking up frames. This naturally throttles decoding to playback speed.
                try {
                    while (this.running && !this.queue.offer(frame, POLL_MILLIS, TimeUnit.MILLISECONDS)) {
                        // Timeout
                    }
                } catch (InterruptedException interrupted) {
                    // close interrupts the wait after clearing running, so the frame is closed below.
                }
                if (!this.running) {
                    // A frame that never entered the queue has no other owner, so it is closed
                    // here.
                    frame.image().close();
                }
            }
        } catch (Throwable throwable) {
            // failure is written before exhausted, so any reader that sees exhausted set on this
            // path also sees the failure.
            this.failure = throwable;
            this.exhausted = true;
        }
    }
    
    private static NativeImage toNativeImage(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        NativeImage result = new NativeImage(width, height, false);
        // getRGB returns a row-major array with stride width. Index i maps to x = i % width, y = i
        // / width; for width 4, i = 9 gives (1, 2).
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            // getRGB gives ARGB and the native image holds ABGR, so red and blue trade places.
            int argb = pixels[i];
            result.setPixelRGBA(i % width, i / width, (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16));
        }
        return result;
    }
    
    private static void drain(BlockingQueue<Frame> queue) {
        Frame frame;
        while ((frame = queue.poll()) != null) {
            frame.image().close();
        }
    }
    
    /** Stops decoding and gives back resources. */
    @Override
    public void close() {
        this.running = false;
        // The interrupt wakes a worker waiting in offer, which then closes its frame and ends the
        // loop.
        this.worker.interrupt();
        // Free any frames that the decoder queued too far ahead.
        drain(this.queue);
        NIOUtils.closeQuietly(this.channel);
        try {
            Files.deleteIfExists(this.tempFile);
        } catch (Exception ignored) {
            // Ignored: the temporary file may be left behind.
        }
    }
    
    /** Like {@link #open} but safe to call - returns an {@link Optional} of the video, or empty if it couldn't open. */
    public static Optional<VideoDecoder> tryOpen(ResourceLocation videoId) {
        try {
            return Optional.of(open(videoId));
        } catch (Throwable throwable) {
            return Optional.empty();
        }
    }
}
