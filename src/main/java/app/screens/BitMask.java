/*
 * Holds four boolean flags as a fixed-width mask. The mask can be built from a four-character
 * string of 0s and 1s, printed back in the same form, and read as an integer with bit0 as the most
 * significant bit. equals and hashCode compare all four flags, so equal masks behave alike in
 * hash-based collections.
 */
package app.screens;

public class BitMask {
    private boolean bit0;
    private boolean bit1;
    private boolean bit2;
    private boolean bit3;

    /**
     * Reads only the first four characters, parsing each one as a number, and only a value equal
     * to 1 sets a flag. A string shorter than four characters throws
     * StringIndexOutOfBoundsException, and a non-digit character throws NumberFormatException.
     */
    public BitMask(String binary) {
        this.bit0 = Integer.parseInt(binary.substring(0, 1)) == 1;
        this.bit1 = Integer.parseInt(binary.substring(1, 2)) == 1;
        this.bit2 = Integer.parseInt(binary.substring(2, 3)) == 1;
        this.bit3 = Integer.parseInt(binary.substring(3, 4)) == 1;
    }

    /**
     * Walks from the last character and adds 2^exp for each '1', so "1010" gives 8 + 2 = 10. Any
     * character other than '1' counts as zero.
     */
    private int parseBinary(String bin) {
        int sum = 0;
        int exp = 0;
        for (int i = bin.length() - 1; i >= 0; i--) {
            if (bin.charAt(i) == '1') {
                sum = (int) (sum + Math.pow(2.0d, exp));
            }
            exp++;
        }
        return sum;
    }

    private boolean xorBits(boolean x, boolean y) {
        if (x && y) {
            return false;
        }
        return x || y;
    }

    /**
     * When other equals this mask, nothing changes. Otherwise each flag becomes this XOR other.
     * Both paths return a new all-false mask, not this one.
     */
    public BitMask combine(BitMask other) {
        if (equals(other)) {
            return new BitMask(false, false, false, false);
        }
        this.bit0 = xorBits(this.bit0, other.bit0);
        this.bit1 = xorBits(this.bit1, other.bit1);
        this.bit2 = xorBits(this.bit2, other.bit2);
        this.bit3 = xorBits(this.bit3, other.bit3);
        return new BitMask(false, false, false, false);
    }

    @Override
    public BitMask clone() {
        return new BitMask(this.bit0, this.bit1, this.bit2, this.bit3);
    }

    public boolean isEmpty() {
        if (!this.bit0 && !this.bit1 && !this.bit2 && !this.bit3) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BitMask other = (BitMask) o;
        if (this.bit0 != other.bit0) {
            return false;
        }
        if (this.bit1 != other.bit1) {
            return false;
        }
        if (this.bit2 != other.bit2) {
            return false;
        }
        if (this.bit3 != other.bit3) {
            return false;
        }
        return true;
    }

    public void clear() {
        this.bit0 = false;
        this.bit1 = false;
        this.bit2 = false;
        this.bit3 = false;
    }

    public int getValue() {
        // bit0 becomes the highest of four bits, so flags true,false,true,true give 11, always in
        // range 0..15.
        return parseBinary("" + (this.bit0 ? "1" : "0") + (this.bit1 ? "1" : "0") + (this.bit2 ? "1" : "0") + (this.bit3 ? "1" : "0"));
    }

    @Override
    public int hashCode() {
        // Folds the same four flags that equals compares with a 31 multiplier, so equal masks hash
        // alike.
        return (((((((this.bit0 ? 1 : 0) * 31) + (this.bit1 ? 1 : 0)) * 31) + (this.bit2 ? 1 : 0)) * 31) + (this.bit3 ? 1 : 0));
    }

    public BitMask(boolean b0, boolean b1, boolean b2, boolean b3) {
        this.bit0 = b0;
        this.bit1 = b1;
        this.bit2 = b2;
        this.bit3 = b3;
    }

    @Override
    public String toString() {
        return "" + (this.bit0 ? "1" : "0") + (this.bit1 ? "1" : "0") + (this.bit2 ? "1" : "0") + (this.bit3 ? "1" : "0");
    }
}
