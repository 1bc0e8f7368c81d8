/*
 * Holds six public int arrays and twelve public int index constants numbered 0 to 11. Nothing here
 * ties an index constant to a particular array. Arrays A, B, C, D, E and F hold 5, 7, 10, 12, 2
 * and 12 entries, so D and F are the only arrays in which every index from 0 to 11 is in range.
 */
package ISFINAL;

public final class Styleable {
    public static final int[] styleableArrayA = {16843173, 16843551, 16844359, 2130968622, 2130969128};
    public static final int styleableIndex0 = 0;
    public static final int styleableIndex8 = 8;
    public static final int styleableIndex1 = 1;
    public static final int styleableIndex5 = 5;
    public static final int styleableIndex4 = 4;
    public static final int styleableIndex2 = 2;
    public static final int styleableIndex11 = 11;
    public static final int styleableIndex10 = 10;
    public static final int styleableIndex6 = 6;
    public static final int styleableIndex7 = 7;
    public static final int styleableIndex3 = 3;
    public static final int styleableIndex9 = 9;
    public static final int[] styleableArrayB = {2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033};
    public static final int[] styleableArrayC = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969025, 2130969034, 2130969035, 2130969036, 2130969676};
    public static final int[] styleableArrayD = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleableArrayE = {16843173, 16844052};
    public static final int[] styleableArrayF = {16842948, 16842987, 16842993, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969136, 2130969406, 2130969464, 2130969475};
}
