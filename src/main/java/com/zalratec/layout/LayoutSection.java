/*
 * Keeps a section's laid-out PageView lines in the order they were added, and answers position and
 * neighbour questions by searching that list. Lines are found with indexOf, so PageView's equals
 * decides what matches. addLine accepts duplicates, and then only the first copy is ever found.
 * Names are resolved through the map passed in at construction, which may be null.
 */
package com.zalratec.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the laid-out PageView lines in order and a name-to-Box map used for cross references.
 */
public final class LayoutSection extends PageParagraph {
	/**
	 * Filled only by addLine and emptied only by clearLines; every other method just reads it.
	 */
	private List lines;
	private HashMap nameMap;

	public LayoutSection(List elements, HashMap nameMap) {
		super(elements);
		this.lines = new ArrayList();
		this.nameMap = null;
		this.nameMap = nameMap;
		this.type = 1;
	}

	public final void addLine(PageView line) {
		this.lines.add(line);
	}

	/**
	 * Linear scan that returns the first line containing pos, or null.
	 */
	public final PageView findLine(int pos) {
		Iterator iterator = this.lines.iterator();

		PageView line;
		// Lines are tested in the order they were added, so if ranges overlap the earliest line
		// wins; the cost is one isInRange call per line until a hit.
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			line = (PageView) iterator.next();
		} while (!line.isInRange(pos));

		return line;
	}

	/**
	 * The size test always holds, so this is true only when indexOf finds the line at position 0.
	 */
	public final boolean isFirstLine(PageView line) {
		return this.lines.size() >= 0 && this.lines.indexOf(line) == 0;
	}

	/**
	 * A null map gives null. A null key is looked up like any other key.
	 */
	public final Box getElement(String key) {
		// Returns whatever the map holds under the key; the cast fails if a non-Box value was
		// stored.
		return this.nameMap == null ? null : (Box) this.nameMap.get(key);
	}

	/**
	 * With no lines stored, any line returns true, because both sides are -1.
	 */
	public final boolean isLastLine(PageView line) {
		int size = this.lines.size();
		return size >= 0 && this.lines.indexOf(line) == size - 1;
	}

	public final PageView previousLine(PageView line) {
		int index = this.lines.indexOf(line);
		PageView result = null;
		// The first line and an unknown line (index -1) both give null.
		if (index > 0) {
			result = (PageView) this.lines.get(index - 1);
		}

		return result;
	}

	/**
	 * An unknown line has index -1 and so returns the first line when any exist.
	 */
	public final PageView nextLine(PageView line) {
		int index = this.lines.indexOf(line);
		PageView result = null;
		// The last line gives null, because its index equals size - 1.
		if (index < this.lines.size() - 1) {
			result = (PageView) this.lines.get(index + 1);
		}

		return result;
	}

	/**
	 * Gives -1 when the line is absent.
	 */
	public final int indexOfLine(PageView line) {
		return this.lines.indexOf(line);
	}

	public final int lineCount() {
		return this.lines.size();
	}

	public final PageView firstLine() {
		return this.lines.size() == 0 ? null : (PageView) this.lines.get(0);
	}

	public final void clearLines() {
		// Only the lines are cleared; nameMap stays as it was.
		this.lines.clear();
	}

	public final PageView lastLine() {
		int size = this.lines.size();
		PageView last = null;
		// An empty section gives null rather than throwing.
		if (size > 0) {
			last = (PageView) this.lines.get(size - 1);
		}

		return last;
	}
}
