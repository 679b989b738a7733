/*
 * Drives the bookshelf banner display on the view's Handler by reposting itself. Each run picks
 * the banner to show and draws it: a still bitmap, or the next frame of an animated image. Once
 * more than 5 s have passed since the last switch, it advances to the next banner that has an
 * image loaded. An animated image is reposted after its frame delay and a bitmap after 5 s. When
 * nothing can be shown, no repost happens; BookShelfBannerView.scheduleRotate starts it again when
 * an image arrives.
 */
package com.norrobex.bookshelf;

import android.graphics.Bitmap;

import com.norrobex.image.AnimatedImage;
import com.norrobex.protocol.data.RecInfo;

final class BannerRotateTask implements Runnable {
	
    BannerRotateTask(BookShelfBannerView view)
    {
        owner = view;
    }

	private final BookShelfBannerView owner;

	@Override
	public final void run(){
		RecInfo recinfo;
        if (owner.banners.size() > 0)
        {
            recinfo = (RecInfo)owner.banners.get(owner.currentIndex);
            // 每5秒切换到下一个已加载图片的横幅
            if (System.currentTimeMillis() - owner.lastRotateTime > 5000L)
            {
                owner.lastRotateTime = System.currentTimeMillis();
                owner.frameIndex = 0;
                // Searches at most six banners ahead, wrapping around. With 3 banners, current
                // index 2 and only banner 1 loaded, it tries 0 and then stops at 1. If none of the
                // six has an image, recinfo becomes null and the chain stops.
                int tries = 6;
                while (tries > 0)
                {
                    tries--;
                    owner.currentIndex = owner.currentIndex + 1;
                    owner.currentIndex = owner.currentIndex % owner.banners.size();
                    recinfo = (RecInfo)owner.banners.get(owner.currentIndex);
                    if (recinfo.bitmap != null || recinfo.animatedImage != null)
                        break;
                    recinfo = null;
                }
            }
        }
        else
        {
            recinfo = null;
        }
        if (recinfo != null)
        {
            if (recinfo.animatedImage != null)
            {
                AnimatedImage rawImage = recinfo.animatedImage;
                // A frame index past the frame count shows nothing and leaves the chain stopped.
                if (rawImage.getFrameCount() > owner.frameIndex)
                {
                    // Fallback delay of 1 s, used if reading the frame or its delay throws.
                    long l = 1000L;
                    Bitmap bitmap = null;
                    try
                    {
                        bitmap = rawImage.getFrame(owner.frameIndex);
                        l = rawImage.getDelay(owner.frameIndex);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    owner.frameIndex = owner.frameIndex + 1;
                    // Wraps to frame 0 after the last frame, so the animation loops until the next
                    // banner switch.
                    owner.frameIndex = owner.frameIndex % rawImage.getFrameCount();
                    if (bitmap != null)
                        owner.imageView.setImageBitmap(bitmap);
                    owner.updateHeight();
                    // The banner switch only happens on a tick, so an animated banner changes on
                    // the first frame tick after 5 s have passed.
                    owner.handler.postDelayed(this, l);
                }
            }
            else if (recinfo.bitmap != null)
            {
                owner.imageView.setImageBitmap(recinfo.bitmap);
                owner.updateHeight();
                owner.handler.postDelayed(this, 5000L);
            }
        }
    }
}
