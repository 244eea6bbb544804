/*
 * Computes the running Java major version once at class load from the java.version property,
 * trying a dotted split, then leading digits, then a default of 6.
 */
package app.util2;

public final class JavaVersion {
    public static final int JAVA_VERSION;

    static {
        int version;
        String fullVersion = System.getProperty("java.version");

        try {
            String[] parts = fullVersion.split("[._]");
            version = Integer.parseInt(parts[0]);
            // Old-style versions start with 1, so "1.8.0_292" yields 8 while "11.0.2" yields 11.
            if (version == 1 && parts.length > 1) {
                version = Integer.parseInt(parts[1]);
            }
        } catch (NumberFormatException e) {
            version = -1;
        }

        if (version == -1) {
            // Uses the leading digits of the version string instead.
            try {
                // For "17-ea" the split parse fails and this loop reads 17.
                StringBuilder digits = new StringBuilder();

                for (int index = 0; index < fullVersion.length(); ++index) {
                    char c = fullVersion.charAt(index);
                    if (!Character.isDigit(c)) {
                        break;
                    }

                    digits.append(c);
                }

                version = Integer.parseInt(digits.toString());
            } catch (NumberFormatException e) {
                version = -1;
            }
        }

        if (version == -1) {
            version = 6;
        }

        JAVA_VERSION = version;
    }
}
