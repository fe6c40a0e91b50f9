/*
 * Finds an image's type or orientation by giving one source to each ImageHeaderParser in list
 * order and stopping at the first real answer. The public entry points cover three kinds of
 * source: an InputStream, a ByteBuffer and a ParcelFileDescriptorRewinder. Each wraps its source
 * in an h or g_2 callback that asks one parser and then returns the source to its start, so the
 * next parser reads the same bytes. The loops h and d drive these callbacks and treat UNKNOWN or
 * -1 as no answer. A stream is marked once before the loop and reset after each parser, a buffer
 * is rewound, and a descriptor is rewound and wrapped again for each parser.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Runs a list of {@link ImageHeaderParser}s over an image source until one of them
 * gives a known type or orientation.
 */
public abstract class a_2 {

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes. This is the read limit given to mark, so a parser can
	 * read that far into a stream and a later reset can still return to the start.
	 */
	private static final int MARK_POSITION = 5 * 1024 * 1024;

	@NonNull
	public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers,
												@Nullable final InputStream is,
												@NonNull final ArrayPool byteArrayPool) throws IOException {
		// A null stream gives UNKNOWN without calling any parser.
		if (is == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}

		final InputStream toUse;
		// Each parser needs a reset to the start, so streams without mark support are wrapped in
		// RecyclableBufferedInputStream backed by the pooled arrays.
		if (!is.markSupported()) {
			toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
		} else {
			toUse = is;
		}
		// The stream is marked once, before any parser reads, so every reset in the callback goes
		// back to the first byte.
		toUse.mark(MARK_POSITION);

		return h(parsers, new h() {
			@NonNull
			@Override
			public ImageHeaderParser.ImageType a(@NonNull ImageHeaderParser parser) throws IOException {
				try {
					return parser.getType(toUse);
				} finally {
					// The reset sits in finally, so the next parser or the caller finds the stream
					// at the start even when getType throws; the exception itself still ends the
					// loop in h.
					toUse.reset();
				}
			}
		});
	}

	@NonNull
	public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers,
												@Nullable final ByteBuffer buffer) throws IOException {
		// A null buffer gives UNKNOWN without calling any parser.
		if (buffer == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}

		return h(parsers, new h() {
			@NonNull
			@Override
			public ImageHeaderParser.ImageType a(@NonNull ImageHeaderParser parser) throws IOException {
				try {
					return parser.getType(buffer);
				} finally {
					// Rewinding in finally puts the buffer back at its start for the next parser,
					// whatever getType read or threw.
					com.bumptech.glide.util.ByteBufferUtil.rewind(buffer);
				}
			}
		});
	}

	@NonNull
	public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers,
												@Nullable final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
												@NonNull final ArrayPool byteArrayPool) throws IOException {
		return h(parsers, new h() {
			@NonNull
			@Override
			public ImageHeaderParser.ImageType a(@NonNull ImageHeaderParser parser) throws IOException {
				// Each parser gets a new RecyclableBufferedInputStream over the rewound descriptor. Afterwards reader.release()
				// runs and the descriptor is rewound again for the next parser or caller.
				RecyclableBufferedInputStream reader = null;
				try {
					reader =
							new RecyclableBufferedInputStream(new FileInputStream(
									parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
					return parser.getType(reader);
				} finally {
					if (reader != null) {
						reader.release();
					}
					// This second rewind runs after the pooled reader is released, so the
					// descriptor is at the start again for whoever reads next.
					parcelFileDescriptorRewinder.rewindAndGet();
				}
			}
		});
	}

	@NonNull
	public static ImageHeaderParser.ImageType h(@NonNull List<ImageHeaderParser> parsers, @NonNull h opener) throws IOException {
		// Parsers are tried in list order and the first non-UNKNOWN answer wins. For example, with
		// parsers [A, B], if A returns UNKNOWN and B returns JPEG, the result is JPEG and nothing
		// after B runs. An empty list returns UNKNOWN.
		for (int i = 0, size = parsers.size(); i < size; i++) {
			ImageHeaderParser parser = parsers.get(i);
			ImageHeaderParser.ImageType type = opener.a(parser);
			if (type != ImageHeaderParser.ImageType.UNKNOWN) {
				return type;
			}
		}

		return ImageHeaderParser.ImageType.UNKNOWN;
	}

	public static int b(@NonNull List<ImageHeaderParser> parsers, @Nullable final InputStream is,
					 @NonNull final ArrayPool byteArrayPool) throws IOException {
		if (is == null) {
			// -1 is the "no orientation" value that d also uses to move on to the next parser.
			return -1;
		}
		final InputStream toUse;
		// Wrap the InputStream so that it markSupported.
		if (!is.markSupported()) {
			toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
		} else {
			toUse = is;
		}
		// Mark at some arbitrary position.
		toUse.mark(MARK_POSITION);
		return d(parsers, new g_2() {
			@Override
			public int a(@NonNull ImageHeaderParser parser) throws IOException {
				try {
					return parser.getOrientation(toUse, byteArrayPool);
				} finally {
					// The reset in finally gives each parser the same start position that was
					// marked above.
					toUse.reset();
				}
			}
		});
	}

	public static int a(@NonNull List<ImageHeaderParser> parsers,
						@Nullable final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
						final ArrayPool byteArrayPool) throws IOException {
		return d(parsers, new g_2() {
			@Override
			public int a(@NonNull ImageHeaderParser parser) throws IOException {
				RecyclableBufferedInputStream reader = null;
				try {
					reader =
							new RecyclableBufferedInputStream(new FileInputStream(
									parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
					return parser.getOrientation(reader, byteArrayPool);
				} finally {
					if (reader != null) {
						reader.release();
					}
					// This rewinds after the release so that the descriptor is back at the start
					// for the caller.
					parcelFileDescriptorRewinder.rewindAndGet();
				}
			}
		});
	}

	public static int c(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer,
					 final ArrayPool byteArrayPool) throws IOException {
		// A null buffer gives -1 without calling any parser.
		if (buffer == null) {
			return -1;
		}
		return d(parsers, new g_2() {
			@Override
			public int a(@NonNull ImageHeaderParser parser) throws IOException {
				try {
					return parser.getOrientation(buffer, byteArrayPool);
				} finally {
					// The rewind lets the next parser read the buffer from its start.
					com.bumptech.glide.util.ByteBufferUtil.rewind(buffer);
				}
			}
		});
	}

	/**
	 * Returns the first result that is not -1. For example, parsers returning -1 and then 6 give
	 * 6. If every parser returns -1, or the list is empty, the result is -1. An exception from a
	 * parser stops the loop.
	 */
	public static int d(@NonNull List<ImageHeaderParser> parsers, @NonNull g_2 opener) throws IOException {
		for (int i = 0, size = parsers.size(); i < size; i++) {
			ImageHeaderParser parser = parsers.get(i);
			int result = opener.a(parser);
			if (result != -1) {
				return result;
			}
		}
		return -1;
	}

	/**
	 * Callback that asks one parser for an orientation from a source held by the caller; -1 means
	 * the parser found none.
	 */
	public interface g_2 {
		int a(@NonNull ImageHeaderParser parser) throws IOException;
	}

	/**
	 * Callback that asks one parser for the image type from a source held by the caller; UNKNOWN
	 * means the parser found none.
	 */
	public interface h {
		@NonNull
		ImageHeaderParser.ImageType a(@NonNull ImageHeaderParser parser) throws IOException;
	}
}
