package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Stand-in for the TIFF ImageEncoder of Java Advanced Imaging (JAI), which no reachable registry
 * serves: a replacement handing on to the javax.imageio TIFF writer.
 */
public class ImageEncoder {
    private final OutputStream out;
    private final TIFFEncodeParam param;

    ImageEncoder(OutputStream out, TIFFEncodeParam param) {
        this.out = out;
        this.param = param;
    }

    /**
     * Writes one TIFF file: im, then the extra images not yet taken from the param's iterator,
     * one IFD each, compressed as the param says. The output stream is flushed, not closed.
     */
    public void encode(RenderedImage im) throws IOException {
        String compression = compressionType(param.compression);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam wp = writer.getDefaultWriteParam();
            if (compression == null) {
                wp.setCompressionMode(ImageWriteParam.MODE_DISABLED);
            } else {
                wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                wp.setCompressionType(compression);
            }
            writer.prepareWriteSequence(null);
            for (RenderedImage page = im; page != null; page = nextExtraImage()) {
                IIOMetadata md = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(page), wp);
                writer.writeToSequence(new IIOImage(page, null, addExtraFields(md)), wp);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    private RenderedImage nextExtraImage() {
        Object next = param.extraImages != null && param.extraImages.hasNext() ? param.extraImages.next() : null;
        return (RenderedImage) next;
    }

    /** The javax.imageio name of a TIFF compression tag value; null for none. */
    private static String compressionType(int compression) throws IOException {
        switch (compression) {
            case BaselineTIFFTagSet.COMPRESSION_NONE: return null;
            case TIFFEncodeParam.COMPRESSION_GROUP3_1D: return "CCITT RLE";
            case TIFFEncodeParam.COMPRESSION_GROUP3_2D: return "CCITT T.4";
            case TIFFEncodeParam.COMPRESSION_GROUP4: return "CCITT T.6";
            case TIFFEncodeParam.COMPRESSION_LZW: return "LZW";
            case BaselineTIFFTagSet.COMPRESSION_PACKBITS: return "PackBits";
            // Deflate and JPEG compression throw here, unlike JAI, whose TIFF encoder writes both.
            default: throw new IOException("Unsupported TIFF compression: " + compression);
        }
    }

    /**
     * The extra fields replace the writer's fields of the same tag. PhotometricInterpretation is
     * left to the writer, which sets it from the pixel data: a page labelled otherwise reads back
     * with wrong colours.
     */
    private IIOMetadata addExtraFields(IIOMetadata md) throws IOException {
        if (param.extraFields == null) {
            return md;
        }
        javax.imageio.plugins.tiff.TIFFDirectory dir = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(md);
        for (TIFFField field : param.extraFields) {
            if (field.tag == BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION) {
                continue;
            }
            TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(field.tag);
            if (tag == null) {
                tag = new TIFFTag("Tag" + field.tag, field.tag, 1 << field.type);
            }
            // The data array may hold more entries than count; the JDK field takes exactly count.
            Object data = Array.newInstance(field.data.getClass().getComponentType(), field.count);
            System.arraycopy(field.data, 0, data, 0, field.count);
            dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tag, field.type, field.count, data));
        }
        return dir.getAsMetadata();
    }
}
