// Stand-in for the JDK's removed com.sun.image.codec.jpeg package: writes a JPEG at the chosen
// quality through javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
	protected OutputStream out;

	JPEGImageEncoder(OutputStream out)
	{
		this.out=out;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
	{
		return new JPEGEncodeParam();
	}

	public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
	{
		// JPEG has no alpha channel: other image types are drawn into an RGB image first.
		if (image.getType()!=BufferedImage.TYPE_INT_RGB && image.getType()!=BufferedImage.TYPE_3BYTE_BGR && image.getType()!=BufferedImage.TYPE_BYTE_GRAY)
		{
			BufferedImage rgb=new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(image, 0, 0, null);
			image=rgb;
		}
		ImageWriter writer=ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam wp=writer.getDefaultWriteParam();
		wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		wp.setCompressionQuality(param.quality);
		ImageOutputStream ios=ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(image, null, null), wp);
		ios.flush();
		writer.dispose();
	}
}
