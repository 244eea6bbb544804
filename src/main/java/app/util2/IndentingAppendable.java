/*
 * Wraps another Appendable and puts two spaces before the first character of each line,
 * remembering across calls whether the next character starts a line. The CharSequence overload
 * delegates to the ranged one, which splits input into pieces ending at a newline or at the range
 * end.
 */
package app.util2;

import java.io.IOException;

// Prefixes every line written through it with two spaces.
public final class IndentingAppendable implements Appendable {
    public final Appendable out;
    /**
     * True at first and after each newline; the indent is written lazily, only once a following
     * character arrives.
     */
    public boolean atLineStart = true;

    public IndentingAppendable(Appendable out) {
        this.out = out;
    }

    @Override
    public Appendable append(CharSequence csq) throws IOException {
        if (csq == null) {
            csq = "";
        }

        return this.append((CharSequence) csq, 0, csq.length());
    }

    @Override
    public Appendable append(CharSequence csq, int start, int end) throws IOException {
        if (csq == null) {
            csq = "";
        }

        int i = start;
        while (i < end) {
            if (this.atLineStart) {
                this.atLineStart = false;
                this.out.append("  ");
            }

            int nl = i;
            while (nl < end && csq.charAt(nl) != 10) {
                nl++;
            }
            // Each piece keeps its newline, so "a\nb" written at line start reaches out as "  a\n"
            // then "  b".
            int segEnd = nl < end ? nl + 1 : end;
            this.atLineStart = csq.charAt(segEnd - 1) == 10;
            this.out.append((CharSequence) csq, i, segEnd);
            i = segEnd;
        }
        return this;
    }

    @Override
    public Appendable append(char c) throws IOException {
        if (this.atLineStart) {
            this.atLineStart = false;
            this.out.append("  ");
        }

        // A trailing newline defers the indent to the next write.
        this.atLineStart = c == 10;
        this.out.append(c);
        return this;
    }
}
