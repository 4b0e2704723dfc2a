/*
 * Splits a string into lines lazily, treating \n, \r and \r\n each as one separator and leaving
 * separators out of the returned lines. hasNext finds the next line end and caches it in state,
 * and next consumes it, so repeated hasNext calls do no extra scanning.
 */
package lines;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class LineIterator implements Iterator, KMappedMarker {
public final String text;
public int position;
public int lineEnd;
// Length of the separator after the pending line, or -1 once the end of the text was reached.
public int separatorState;
// 0 = next line not yet computed, 1 = next line ready, 2 = no more lines.
public int state;

public LineIterator(String text) {
    this.text = text;
}

public final boolean hasNext() {
    if (this.state != 0) {
        return this.state == 1;
    }
    if (this.separatorState < 0) {
        this.state = 2;
        return false;
    }
    // The line is first assumed to run to the end of the text with separatorState -1, which marks
    // it as the last line. For "a\r\nb" the scan stops at index 1 with separatorState 2, and next
    // then returns "a" and moves position to 3.
    int lineEnd = this.text.length();
    int separatorState = -1;
    int index = this.position;
    while (true) {
        if (index >= this.text.length()) {
            break;
        }
        char c = this.text.charAt(index);
        if (c == '\n' || c == '\r') {
            separatorState = 1;
            if (c == '\r') {
                int n = index + 1;
                if (n < this.text.length() && this.text.charAt(n) == '\n') {
                    separatorState = 2;
                }
            }
            lineEnd = index;
            break;
        }
        index++;
    }
    this.state = 1;
    this.separatorState = separatorState;
    this.lineEnd = lineEnd;
    return true;
}

public final Object next() {
    if (!hasNext()) {
        throw new NoSuchElementException();
    }
    this.state = 0;
    int n = this.lineEnd;
    int startIndex = this.position;
    // A trailing separator leaves an empty last line: "a\n" yields "a" and then "", and empty text
    // yields one empty string.
    this.position = n + this.separatorState;
    return this.text.subSequence(startIndex, n).toString();
}

public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
}
}
