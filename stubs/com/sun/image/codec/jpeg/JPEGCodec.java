// Stand-in for the JDK's removed com.sun.image.codec.jpeg package: only the members BMSuite calls,
// writing real JPEG files through javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
	{
		return new JPEGImageEncoder(out);
	}
}
