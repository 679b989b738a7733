/*
 * Describes a free rectangle that text may still use, with the block that left it and its kind.
 * The static helpers treat a list of these as a stack: the last entry is the current candidate,
 * and entries that can't hold the requested size are popped with removeSpace, which also clears
 * the owning block's exclusion link. claimSpace then grows or clips the chosen rectangle in place,
 * so callers see a changed area afterwards.
 */
package com.zalratec.layout;

import android.graphics.RectF;

import java.util.List;

/**
 * RemainSpace contains a description of empty space left on a line.
 * A list of RemainSpaces also records the free areas that blocks leave beside them.
 */

public final class RemainSpace {
    
    /**
     * Block whose exclusion this space is; removeSpace nulls both sides of that link.
     */
    public Box block;
    public RectF area;
    /**
     * Kind of space: 1 is left after the last line of a text block, 2 beside a wrap block
     */
    public int type;
    
    /** Constructor
     * @param block
     * @param type
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public RemainSpace(Box block, int type, float left, float top, float right, float bottom) {
        this.block = block;
    	this.area = new RectF(left, top, right, bottom);
        this.type = type;    
        
    }
   

    public static RemainSpace lastSpace(List spaces) {
        RemainSpace space;
        if((spaces == null) || (spaces.size() == 0))
            space = null;
        else
            space = (RemainSpace)spaces.get(spaces.size() - 1);
        return space;
    }
    
    /**
     * Pops spaces from the end until one is at least height tall; each shorter one is removed from
     * the list, and null comes back once the list runs out.
     */
    public static RemainSpace findByHeight(List spaces, float height) {
        RemainSpace space = lastSpace(spaces);
        boolean test = false;
        while((space != null) && !test) {
            if(space.area.height() >= height) {
                test = true;
            } else {
                removeSpace(spaces, space);
                space = lastSpace(spaces);
            }
        }
        if(!test)
            space = null;
        return space;
    }
    
    /**
     * Same popping search as findByHeight, but a space must reach both the width and the height.
     */
    public static RemainSpace findFitting(List spaces, float width, float height) {
        RemainSpace space = lastSpace(spaces);
        boolean test = false;
        while((space != null) && !test) {
            if(space.fits(height, width)) {
                test = true;
            } else {
                removeSpace(spaces, space);
                space = lastSpace(spaces);
            }
        }
        if(!test)
            space = null;
        return space;
    }
    
    /**
     * Picks a space for a line of the given width and height; -1 for both min and max means no
     * horizontal bounds.
     */
    public static RemainSpace claimSpace(List spaces, float min, float max, float width, float height, boolean claimAll) {
        RemainSpace space;
        boolean test;
        if((min == -1F) && (max == -1F)) {
        	// without bounds: take the last space that fits, growing a short one to the needed height
            space = lastSpace(spaces);
            for(test = false; (space != null) && !test;) {
                float remainHeight = space.area.height();
                float remainWidth = space.area.width();                
                // Unless claimAll is set, a wide-enough last space that is too short is stretched:
                // height 30 against a needed 45 moves its bottom down 15, and every other space in
                // the list is shifted by 15 too (type 1 ones collapse instead).
                if(!claimAll && remainHeight > 0F && remainHeight <= height && remainWidth >= width) {
                    float h;
                    if(remainHeight == height)
                        h = 0F;
                    else
                        h = height - remainHeight;
                    space.area.left += 0.0F;
                    space.area.top += 0.0F;
                    space.area.right += 0.0F;
                    space.area.bottom += h;
                    int N = spaces.size();
                    for(int n = 0; n < N - 1; n++)
                        ((RemainSpace)spaces.get(n)).shiftTop(h);

                    test = true;
                } else if(space.fits(height, width)) {
                    test = true;
                } else {
                    removeSpace(spaces, space);
                    space = lastSpace(spaces);
                }
            }

            if(!test)
                space = null;
        } else {
            // With bounds, a tall-enough space is kept only if it overlaps [min, max], and is then
            // clipped to it: area 10..300 with min 50 and max -1 becomes 50..300.
            space = findByHeight(spaces, height);
            for(test = false; (space != null) && !test;) {
                float spaceLeft = space.area.left;
                float spaceRight = space.area.right;
                float l;
                if(min == -1F)
                    l = spaceLeft;
                else
                    l = min;
                float r;
                if(max == -1F)
                    r = spaceRight;
                else
                    r = max;
                if(r > spaceLeft && l < spaceRight) {
                	if(l > spaceLeft) {
                		space.area.left = l;
                	}
                	if(r < spaceRight) {
                		space.area.right = r;
                	}
                    test = true;
                } else {
                    // A space outside the bounds is dropped and the next tall-enough one is tried.
                    removeSpace(spaces, space);
                    space = findByHeight(spaces, height);
                }
            }

            if(!test)
                space = null;
        }
        return space;
    }
   
    /**
     * Ignores a null or empty list; otherwise unlinks the owning block before removing the space.
     */
    public static void removeSpace(List spaces, RemainSpace space) {
        if(spaces != null && spaces.size() != 0) {
        	if (space.block != null) {
        		space.block.exclusion = null;
        		space.block = null;
        	}
        	spaces.remove(space);
        }
    }
    
    private boolean fits(float height, float width) {
        boolean test = area.height() >= height && area.width() >= width;
        return test;
    }
    
    public static float bottomOf(List spaces) {
        float bottom = 0F;
        if(spaces != null && spaces.size() > 0) {
            // Reads the first entry, not the last; a null or empty list gives 0.
            RemainSpace lastSpace = (RemainSpace)spaces.get(0);
            bottom = lastSpace.area.bottom;
        }
        return bottom;
    }

    public final void shiftTop(float delta) {
    	// A type 1 space ignores delta and drops to zero height, so isEmpty then reports it and
    	// callers remove it.
    	if (type == 1) {
    		area.top = area.bottom;
    	} else {
            area.top += delta;
    	}
    }
    
    public final boolean isEmpty() {
        return (area.height() <= 0F || area.width() <= 0F);
    }
    
    @Override
    public final String toString() {
    	String s = "remainSpace:type(" + type + "), " + area.toString();
    	s += "\n";
        return s;
    }
}
