// Stand-in for the JDK's removed com.sun.image.codec.jpeg package: the encoder's quality setting.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
	/** Quality 0.0 (smallest) to 1.0 (best). */
	protected float quality=0.75F;

	public void setQuality(float quality, boolean forceBaseline)
	{
		this.quality=Math.max(0F, Math.min(1F, quality));
	}
}
