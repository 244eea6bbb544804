package app.util2;

import java.io.IOException;

// Prefixes every line written through it with two spaces.
public final class IndentingAppendable implements Appendable {
    public final Appendable out;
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

        if (this.atLineStart) {
            this.atLineStart = false;
            this.out.append("  ");
        }

        this.atLineStart = csq.length() > 0 && csq.charAt(end - 1) == 10;
        this.out.append((CharSequence) csq, start, end);
        return this;
    }

    @Override
    public Appendable append(char c) throws IOException {
        if (this.atLineStart) {
            this.atLineStart = false;
            this.out.append("  ");
        }

        this.atLineStart = c == 10;
        this.out.append(c);
        return this;
    }
}
