package pl.edu.agh.cast.importer.tokenizer.xlsx;

/**
 * Kind of a cell value, taken from the c element's t attribute; NUMBER when t is absent.
 */
enum XssfDataType {
    /**
     * Cell data type is BOOL.
     */
    BOOL,

    /**
     * Cell data type is ERROR.
     */
    ERROR,

    /**
     * Cell data type is FORMULA.
     */
    FORMULA,

    /**
     * Cell data type is INLINESTR.
     */
    INLINESTR,

    /**
     * Cell data type is SSTINDEX.
     */
    SSTINDEX,

    /**
     * Cell data type is NUMBER.
     */
    NUMBER
}
