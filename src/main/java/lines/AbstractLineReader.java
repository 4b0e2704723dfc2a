/*
 * Declares an abstract subclass of h_2 that adds no members of its own.
 */
package lines;

import i0.h_2;

public abstract class AbstractLineReader extends h_2 {
}
