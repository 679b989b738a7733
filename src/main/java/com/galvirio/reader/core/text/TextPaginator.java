/*
 * Scans a text file on its own background thread for short lines that match keyword rules, and
 * reports each such line as a title, with its character offset, to a PaginationListener. The
 * constructor loads the rules from the keyword.xml asset. start() hands over a file, encoding,
 * start offset and chapter id. It then starts the thread, wakes it from its idle wait, or cancels
 * the scan in progress so that run() moves on to the new file. run() reads 2048-char blocks,
 * splits them at newlines, and ends each scan with onFinished, or with onProgress after a cancel.
 */
package com.galvirio.reader.core.text;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class TextPaginator implements Runnable {

    /**
     * Created once and started at most once; its monitor is also the lock and wait/notify object
     * that start() and run() use to hand over requests.
     */
    private Thread thread;

    private PaginationListener listener;

    private String filePath = null;

    private int chapterId = -1;

    private long startOffset;

    /**
     * Set by run() just before it waits for work, so start() knows to notify it rather than cancel
     * a scan.
     */
    private boolean finished = false;

    /**
     * Volatile so that the scan loop in run() sees a request from start() to abandon the current
     * file.
     */
    private volatile boolean cancelled = false;

    /**
     * Rules loaded from keyword.xml, each a String[] of parts for matchesKeyword.
     */
    private List keywordRules;

    /**
     * Number words loaded from keyword.xml; a "*" rule part also accepts these.
     */
    private List numberKeywords;

    /**
     * Null until the first start(), which points it at keywordRules; run() skips a scan while it
     * is null.
     */
    private List keywords;

    /**
     * Charset name used by openFile, set by start().
     */
    private String encoding;

    Context context;

    DocumentBuilderFactory factory;

    DocumentBuilder builder;

    public TextPaginator(Context context, PaginationListener listener) {
        this.context = context;
        this.listener = listener;
        // The thread runs this object's run() but is not started until start() is called.
        thread = new Thread(this);
        // the minimum priority that a thread can have.
        thread.setPriority(Thread.MIN_PRIORITY);
        keywordRules = new LinkedList();
        numberKeywords = new LinkedList();
        factory = DocumentBuilderFactory.newInstance();
        builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // Needs builder, so it must come after the builder is created; only the zh rules are
        // loaded.
        loadKeywords(this.context, "zh");
    }

    /**
     * Returns the index of the first newline in [offset, end), or -1 when there is none or offset
     * lies outside that range, as when end is 0 or -1 after a read that returned nothing.
     */
    private static int indexOfNewline(char[] buffer, int offset, int end) {
        if (offset < 0 || offset >= end) {
            return -1;
        }
        while (offset < end) {
            if (buffer[offset] == '\n') {
                return offset;
            }
            offset++;
        }
        return -1;
    }

    /**
     * Returns null when the file does not exist or cannot be opened, including when the encoding
     * name is unsupported; it decodes with the encoding field, so start() must already have set
     * it.
     */
    private InputStreamReader openFile(String filePath) {
        File file = new File(filePath);
        InputStreamReader isr = null;
        if (file.exists()) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis, encoding);
            } catch (IOException e) {
                e.printStackTrace();
                isr = null;
            }
        }
        return isr;
    }

    private void loadKeywords(Context context, String lang) {
        try {
            // An asset or parse error is printed and leaves both lists as they were before the
            // call.
            InputStream is = context.getResources().getAssets().open("keyword.xml");
            try {
                Document doc = builder.parse(is);
                if (doc != null) {
                    Element root = doc.getDocumentElement();
                    Element eleLang = null;
                    List numbers = numberKeywords;
                    List keywords = keywordRules;
                    numbers.clear();
                    keywords.clear();
                    // Only the first element named after lang is used; if there is none, both
                    // lists stay cleared.
                    NodeList nlLang = root.getElementsByTagName(lang);
                    if (nlLang.getLength() > 0) {
                        eleLang = (Element) nlLang.item(0);
                        NodeList nlSection = eleLang.getChildNodes();
                        for (int i = 0; i < nlSection.getLength(); i++) {
                            String nodeName = nlSection.item(i).getNodeName();
                            // Each child of a num section that has a text child adds that text as
                            // one number keyword; whitespace text nodes have no children and are
                            // skipped.
                            if (nodeName.equals("num")) {
                                NodeList nlNum = nlSection.item(i).getChildNodes();
                                for (int j = 0; j < nlNum.getLength(); j++) {
                                    NodeList nlNumChild = nlNum.item(j).getChildNodes();
                                    if (nlNumChild.getLength() > 0) {
                                        numbers.add(nlNumChild.item(0).getNodeValue());
                                    }
                                }
                            } else if (nodeName.equals("key")) {
                                NodeList nlKey = nlSection.item(i).getChildNodes();
                                // Each key section becomes one rule. When its children alternate
                                // between whitespace text and elements, element j lands in slot j
                                // / 2: three key elements make seven nodes, an array of 3, and the
                                // elements at 1, 3 and 5 fill slots 0, 1 and 2.
                                String[] strKey = new String[nlKey.getLength() / 2];
                                for (int j = 0; j < nlKey.getLength(); j++) {
                                    NodeList nlKeyChild = nlKey.item(j).getChildNodes();
                                    if (nlKeyChild.getLength() > 0) {
                                        strKey[j / 2] = nlKeyChild.item(0).getNodeValue();
                                    }
                                }
                                keywords.add(strKey);
                            }
                        }
                    }
                }
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final char[] DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    /**
     * Checks whether the line matches one of the keyword rules; a "*" part of a
     * rule stands for a digit or one of the number keywords.
     */
    private static boolean matchesKeyword(StringBuffer buffer, List keywordRules, List numberKeywords) {
        int keywordIndex;
        int cur_char;
        int final_char;
        int len;
        int count;
        int off;
        boolean same_as_wild;
        boolean starts_with_wild;
        final_char = buffer.length();
        int i = 0;
        // Tries each rule in turn over the whole line and returns true as soon as all of one
        // rule's parts have been matched in order.
        while (i < keywordRules.size()) {
            String[] str = (String[]) keywordRules.get(i);
            same_as_wild = false;
            starts_with_wild = false;
            count = 0;
            keywordIndex = 0;
            String st = str[0];
            // 42 is '*'. A rule that begins with a wildcard gives up at its first failing char
            // instead of restarting further along the line.
            if (st.length() == 1 && st.charAt(0) == 42) {
                starts_with_wild = true;
            }
            for (len = 0; len < final_char; len++) {
                cur_char = buffer.charAt(len);
                // Skips the remaining chars of a matched number keyword and every ASCII or
                // ideographic space; spaces can push count below zero, which does no harm because
                // only a positive count skips.
                if (count > 0 || cur_char == ' ' || cur_char == '　') {
                    count--;
                } else {
                    // A non-wildcard part is a set of alternative chars, so part "ab" accepts
                    // either a or b at this position.
                    String instr = str[keywordIndex];
                    boolean matches_wild = instr.equals("*");
                    if (matches_wild) {
                        int index = -1;
                        int len_buf = buffer.length();
                        char real_char = buffer.charAt(len);
                        // An ASCII digit satisfies the wildcard for one char; index 0 means there
                        // is nothing extra to skip.
                        for (int j = 0; j < DIGITS.length; j++) {
                            if (DIGITS[j] == real_char) {
                                index = 0;
                                break;
                            }
                        }
                        if (index == -1 && numberKeywords != null) {
                            for (Iterator ii = numberKeywords.iterator(); ii.hasNext() && index == -1; ) {
                                String num = (String) ii.next();
                                // The current char is not a space, so this compares only a number
                                // keyword that starts at the current char.
                                for (int k = len; k < len_buf; k++) {
                                    char ch = buffer.charAt(k);
                                    if (ch == ' ') {
                                        continue;
                                    }
                                    else if (num.charAt(0) == ch) {
                                        boolean same = false;
                                        int n = buffer.length();
                                        int num_size = num.length();
                                        // the number has to be followed by at least one more char
                                        for (int p = k; p < n; p++) {
                                            off = p - k;
                                            if (off >= num_size) {
                                                same = true;
                                                break;
                                            }
                                            if (buffer.charAt(p) != num.charAt(off)) {
                                                break;
                                            }
                                        }
                                        if (same == true) {
                                            // For a three-char number keyword index becomes 2, so
                                            // the next two chars are skipped through count.
                                            index = num.length() - 1;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // No digit or number word here: if the wildcard has already matched, step
                        // past it and test this char against the next part, and if the wildcard
                        // was the last part the rule matches.
                        if (index == -1) {
                            if (same_as_wild == true) {
                                keywordIndex++;
                                if (str.length <= keywordIndex) {
                                    return true;
                                }
                                instr = str[keywordIndex];
                            }
                        } else {
                            // The wildcard stays current while digits or number words keep
                            // following, so "12" is consumed one char at a time.
                            same_as_wild = true;
                            if (str.length <= keywordIndex) {
                                return true;
                            }
                            // skip the rest of the matched number
                            count = index;
                            continue;
                        }

                    }
                    // Reached for a non-wildcard part, or for a wildcard that has matched nothing
                    // yet; in that case the part is "*" and only a literal '*' passes.
                    char[] ch = instr.toCharArray();
                    boolean tempflag = false;
                    for (int k = 0; k < ch.length; k++) {
                        if (ch[k] == cur_char) {
                            tempflag = true;
                            break;
                        }
                    }
                    // On a mismatch the rule restarts from its first part at the next char; the
                    // failing char is not retried against the first part.
                    if (tempflag == false) {
                        keywordIndex = 0;
                        if (starts_with_wild == true) {
                            break;
                        }
                        same_as_wild = false;
                        continue;
                    }
                    // Matching the last part completes the rule: parts {"a", "*", "b"} match
                    // "a12b" through a, digit, digit, b, when no number keyword begins at b.
                    keywordIndex++;
                    if (str.length <= keywordIndex) {
                        return true;
                    }
                }
            }
            i++;
        }
        return false;
    }

    /**
     * Ignored when chapterId equals the one last started; run() resets that id to -1 once a scan
     * ends with no newer request pending.
     */
    public final void start(String fileName, String encoding, long startOffset, int chapterId, PaginationListener l) {
        synchronized (thread) {
            if (this.chapterId != chapterId) {
                listener = l;
                filePath = fileName;
                this.chapterId = chapterId;
                this.startOffset = startOffset;
                this.encoding = encoding;
                keywords = keywordRules;
                // The thread can be started only once. Later calls either wake it from its idle
                // wait, clearing finished under the same lock, or set cancelled so the running
                // scan stops and run() loops round to the new file.
                if (!thread.isAlive()) {
                    thread.start();
                } else if (finished == true) {
                    thread.notify();
                    finished = false;
                } else {
                    cancelled = true;
                }
            }
        }
    }

    @Override
    public final void run() {
        // Loops forever: it waits while there is no file, and otherwise scans filePath and then
        // clears it unless a newer request came in.
        while (true) {
            if (filePath == null && finished == false) {
                // nothing to do: wait until start() hands over a new file
                synchronized (thread) {
                    try {
                        if (filePath == null) {
                            finished = true;
                            thread.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
            if (filePath != null) {
                // Copies the request so start() can overwrite the fields during the scan;
                // chapterId is still read from the field itself.
                String fileName = filePath;
                long filePosition = startOffset;
                if (listener == null) {
                    filePath = null;
                } else {
                    PaginationListener l = listener;
                    // set after a matched title, so that the following line is skipped
                    boolean flag = false;
                    InputStreamReader isr = openFile(fileName);
                    // Nothing to scan: the request is dropped unless start() cancelled it
                    // meanwhile, in which case filePath already holds the new file.
                    if (isr == null || keywords == null || listener == null) {
                        synchronized (thread) {
                            if (cancelled == false) {
                                filePath = null;
                            }
                            cancelled = false;
                        }
                    } else {
                        // Only lines of 4 to 59 chars are tested as titles, counting the newline
                        // and any part carried over from the previous block.
                        int LineCharLimit = 60;
                        char[] tempBuffer = new char[2048];
                        List numbers = numberKeywords;
                        List rules = keywords;
                        long charsSkipped = 0;
                        boolean eof = false;
                        StringBuffer tempTitle = new StringBuffer(LineCharLimit);
                        // Chars of an unterminated line left at the end of the previous block.
                        int currentLineCapacity = 0;
                        long currentLineFileOffset = 0;
                        // Decoded-char position of the start of the block now in tempBuffer,
                        // including any chars skipped at the start.
                        long currentOffsetInChars = 0;

                        // startOffset counts decoded chars, not bytes; skip may skip fewer, and
                        // only the amount actually skipped is added.
                        if (filePosition > 0) {
                            try {
                                charsSkipped = isr.skip(filePosition);
                                currentOffsetInChars += charsSkipped;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        while (cancelled == false && eof == false) {
                            int n = -1;
                            try {
                                n = isr.read(tempBuffer, 0, tempBuffer.length);
                                // A short read is taken as the end of the file, so the outer loop
                                // stops after this block.
                                if (n < tempBuffer.length) {
                                    eof = true;
                                }
                                // offset is the index of the newline that ended the previous line
                                // in this block, or -1 before the first, so each line runs from
                                // offset + 1 to linePuller.
                                int offset = -1, linePuller = -1;
                                while (cancelled == false) {
                                    linePuller = indexOfNewline(tempBuffer, offset + 1, n);
                                    if (linePuller == -1) {
                                        // no newline left: keep the partial line for the next read
                                        currentLineCapacity = n - offset - 1;
                                        // A tail of 60 or more chars is not kept, and its length
                                        // alone then fails the title check when the line
                                        // completes.
                                        if (currentLineCapacity < LineCharLimit) {
                                            if (offset < 0) {
                                                offset = 0;
                                            } else {
                                                offset++;
                                            }
                                            tempTitle.append(tempBuffer, offset, n - offset);
                                        }
                                        break;
                                    } else {
                                        if (flag) {
                                            flag = false;
                                            offset = linePuller;
                                            continue;
                                        }
                                        // end line
                                        int lineLength = linePuller - offset;
                                        // lineLength includes the newline: with offset 9 and
                                        // linePuller 30 it is 21, covering indexes 10 to 30.
                                        if ((currentLineCapacity + lineLength) < LineCharLimit
                                                && (currentLineCapacity + lineLength) > 3) {
                                            tempTitle.append(tempBuffer, offset + 1, lineLength);
                                            // keyword matching
                                            boolean flags = matchesKeyword(tempTitle, rules, numbers);
                                            if (flags == true) {
                                                flag = true;
                                                // Reports the line's first char as a decoded-char
                                                // offset, computed as block start plus offset + 1,
                                                // minus any chars carried from the previous block; a
                                                // line that starts 5 chars before a block beginning
                                                // at 4096 and ends at index 20 gives -1 + 4096 - 5 +
                                                // 1 = 4091.
                                                l.onPageReady(tempTitle.toString(), offset + currentOffsetInChars - currentLineCapacity
                                                        + 1, chapterId);
                                            }
                                        }
                                        currentLineCapacity = 0;
                                        if (tempTitle.length() > 0) {
                                            tempTitle.delete(0, tempTitle.length());
                                        }
                                        // Recorded so that a cancelled scan can report where the
                                        // next line begins.
                                        currentLineFileOffset = linePuller + currentOffsetInChars + 1;
                                        offset = linePuller;
                                        continue;
                                    }
                                }
                                // Moves the block start past the chars just read.
                                currentOffsetInChars += n;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any error, including a failed read, ends the scan just as the
                                // end of the file would.
                                break;
                            }

                        }
                        try {
                            isr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Without a cancel the request is complete: filePath is cleared and
                        // onFinished goes to the current listener field. After a cancel,
                        // onProgress goes to the listener the scan started with, and filePath,
                        // which start() has replaced, is scanned on the next loop.
                        synchronized (thread) {
                            if (cancelled == false) {
                                filePath = null;
                                listener.onFinished(chapterId);
                            } else {
                                l.onProgress(chapterId, currentLineFileOffset);
                                cancelled = false;
                            }
                        }
                    }
                }
                // Resets chapterId so that a later start() with the same chapter id is accepted
                // again.
                synchronized (thread) {
                    if (filePath == null) {
                        chapterId = -1;
                    }
                }
            }
        }
    }

}
