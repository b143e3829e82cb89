// Part of the TakePhoto stand-in (com.jph.takephoto, not served by any registry): writes the picture the
// stand-in camera "takes" as a plain RGB PNG, drawn in code (a sky, a ground and a box whose place
// follows the seed), so it needs no graphics library of the host.
package com.jph.takephoto.app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a PNG of the given size, drawn in code from the seed, where the TakePhoto library would
 * return a picture that the device camera or gallery supplied.
 */
final class GeneratedPicture {

    private GeneratedPicture() {
    }

    static void write(File file, int width, int height, long seed) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("cannot create " + dir);
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        int boxLeft = (int) (Math.abs(seed) % Math.max(1, width / 2));
        int boxTop = height / 4;
        byte[] row = new byte[1 + width * 3];
        for (int y = 0; y < height; y++) {
            row[0] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                int rgb;
                if (x >= boxLeft && x < boxLeft + width / 3 && y >= boxTop && y < boxTop + height / 3) {
                    rgb = 0xE0A030;
                } else if (y < height * 2 / 3) {
                    rgb = 0x87CEEB;
                } else {
                    rgb = 0x4C8C3C;
                }
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            deflater.write(row);
        }
        deflater.finish();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.writeByte(8); // bit depth
        h.writeByte(2); // colour type: RGB
        h.writeByte(0);
        h.writeByte(0);
        h.writeByte(0);

        OutputStream out = new FileOutputStream(file);
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", pixels.toByteArray());
            chunk(d, "IEND", new byte[0]);
            d.flush();
        } finally {
            out.close();
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
