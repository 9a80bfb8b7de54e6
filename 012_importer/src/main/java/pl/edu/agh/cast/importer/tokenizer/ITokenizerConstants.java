/*
 * Quote, separator and whitespace characters as boxed Character constants, implicitly public
 * static final.
 */
package pl.edu.agh.cast.importer.tokenizer;

/**
 * General tokenizer constants
 * 
 */
public interface ITokenizerConstants {

    Character QUOTE = '\'';

    Character DOUBLE_QUOTE = '"';

    Character COMMA = ',';

    Character SEMICOLON = ';';

    Character SPACE = ' ';

    Character TAB = '\t';

}
