/*
 * Holds ten-entry integer tables, one entry per level 0 to 9, and a cap on chunk size, all
 * compile-time constants shared by whatever implements or reads this interface.
 */
package unnamed;

/**
 * Constant tables with one entry per level (0 to 9), and a chunk size limit.
 */
public interface CompressionTables {

    /**
     * Math.min keeps the smaller operand, so the cap is 65531.
     */
    public static final int MAX_BLOCK_SIZE = Math.min(65535, 65531);

    public static final int[] COMP_GOOD_LENGTH =
        new int[] {0, 4, 4, 4, 4, 8, 8, 8, 32, 32};

    public static final int[] COMP_MAX_LAZY =
        new int[] {0, 4, 5, 6, 4, 16, 16, 32, 128, 258};

    public static final int[] COMP_NICE_LENGTH =
        new int[] {0, 8, 16, 32, 16, 32, 128, 128, 258, 258};

    public static final int[] COMP_MAX_CHAIN =
        new int[] {0, 4, 8, 32, 16, 32, 128, 256, 1024, 4096};

    /**
     * Levels 1 to 4 map to 1, levels 5 to 9 map to 2, and level 0 maps to 0.
     */
    public static final int[] COMP_compressionFunction =
        new int[] {0, 1, 1, 1, 1, 2, 2, 2, 2, 2};
}
