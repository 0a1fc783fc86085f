/*
 * Splits each line of expression and declaration text into highlighting tokens for the jEdit
 * syntax editor. The tokens are plain text, line and block comments, string and char literals, and
 * words found in one shared keyword table. markTokensImpl walks the characters with a small state
 * machine held in token. It shares the tokenStart and wordStart offsets with checkKeyword, which
 * cuts recognised words out of plain text. The state returned for a line is passed in for the next
 * line, so a block comment can span lines.
 */
package app.inspector;

import javax.swing.text.Segment;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

public final class ExpressionTokenMarker extends TokenMarker {
	/**
	 * The public constructor always passes false, so a '#' never turns the rest of a line into one
	 * token.
	 */
	private boolean preprocessorEnabled = false;
  /**
   * Shared by every instance and filled on the first call to getKeywords.
   */
  private static KeywordMap keywords;
  private KeywordMap keywordMap;
  /**
   * Offset in the line array where the pending token begins; all text before it has already been
   * given to addToken.
   */
  private int tokenStart;
  /**
   * Offset where the current word candidate begins; checkKeyword looks up the text from here up to
   * the delimiter it is given.
   */
  private int wordStart;

  public ExpressionTokenMarker() {
    this(false, getKeywords());
  }

  // Builds the shared keyword table on first use
  private static KeywordMap getKeywords() {
	  if( keywords == null ) {
	  	// KEYWORD3 marks types and channel kinds, KEYWORD1 statements and keywords, KEYWORD2 the
	  	// two boolean literals.
	  	keywords = new KeywordMap( false );
	    // Template types
	    keywords.add("chan", Token.KEYWORD3);
      keywords.add("clock", Token.KEYWORD3);
      keywords.add("bool", Token.KEYWORD3);
      keywords.add("int", Token.KEYWORD3);
      keywords.add("void", Token.KEYWORD3);
      keywords.add("struct", Token.KEYWORD3);
      keywords.add("enum", Token.KEYWORD3);
      keywords.add("typedef", Token.KEYWORD3);
      
      keywords.add("scalar", Token.KEYWORD3);
      keywords.add("urgent", Token.KEYWORD3);
      keywords.add("broadcast", Token.KEYWORD3);
      // Keywords
      keywords.add("priority",Token.KEYWORD1);
      keywords.add("commit",Token.KEYWORD1);
      keywords.add("const",Token.KEYWORD1);
      keywords.add("meta",Token.KEYWORD1);
      keywords.add("init",Token.KEYWORD1);
      keywords.add("invariant",Token.KEYWORD1);
      keywords.add("location",Token.KEYWORD1);
      keywords.add("process",Token.KEYWORD1);
      keywords.add("rate",Token.KEYWORD1);
      keywords.add("state",Token.KEYWORD1);
      keywords.add("guard",Token.KEYWORD1);
      keywords.add("sync",Token.KEYWORD1);
      keywords.add("assign",Token.KEYWORD1);
      keywords.add("system",Token.KEYWORD1);
      keywords.add("progress",Token.KEYWORD1);
      keywords.add("trans",Token.KEYWORD1);
      keywords.add("deadlock",Token.KEYWORD1);
      keywords.add("and",Token.KEYWORD1);
      keywords.add("or",Token.KEYWORD1);
      keywords.add("not",Token.KEYWORD1);
      keywords.add("imply",Token.KEYWORD1);
      // Literals
      keywords.add("true",Token.KEYWORD2);
      keywords.add("false",Token.KEYWORD2);
      // Body
      keywords.add("for",Token.KEYWORD1);
      keywords.add("break",Token.KEYWORD1);
      keywords.add("continue",Token.KEYWORD1);
      keywords.add("forall",Token.KEYWORD1);
      keywords.add("exists",Token.KEYWORD1);
      keywords.add("while",Token.KEYWORD1);
      keywords.add("do",Token.KEYWORD1);
      keywords.add("if",Token.KEYWORD1);
      keywords.add("else",Token.KEYWORD1);
      keywords.add("return",Token.KEYWORD1);
      keywords.add("switch",Token.KEYWORD1);
      keywords.add("case",Token.KEYWORD1);
      keywords.add("default",Token.KEYWORD1);
      
      keywords.add("rate",Token.KEYWORD1);
      keywords.add("before_update",Token.KEYWORD1);
      keywords.add("after_update",Token.KEYWORD1);
    }
	  return keywords;
  }

  private ExpressionTokenMarker(boolean preprocessorEnabled, KeywordMap keywords) {
    this.preprocessorEnabled = preprocessorEnabled;
    this.keywordMap = keywords;
  }

   /**
    * The incoming token is the state left by the previous line and the returned byte is the state
    * for the next one; each addToken length is measured from tokenStart, which then moves past the
    * added text.
    */
   public final byte markTokensImpl(byte token, Segment line, int lineIndex)
   {
    char[] array = line.array;
    // Offsets are absolute positions in the shared array, not relative to the start of the line.
    tokenStart = wordStart = line.offset;
    int end = line.offset + line.count;
    // Toggles on each backslash, so a pair cancels out and only an odd run escapes the character
    // after it.
    boolean backslash = false;
    loop:
    for (int i = line.offset; i < end; i++)
    {
      int i1 = i + 1;
      char c;
      if ((c = array[i]) == '\\')
      {
        backslash = !backslash;
      }
      else
      {
        switch (token)
        {
          case Token.NULL:
            switch (c)
            {
              case '/':
                backslash = false;
                // The slash ends any word before it, so that word is looked up first.
                checkKeyword(line, i);
                // A second character is needed; a lone '/' at line end stays in the plain token.
                if (end - i > 1)
                {
                  switch (array[i1])
                  {
                    case '/':
                      // comment
                      addToken(i - tokenStart, token);
                      // The rest of the line becomes one COMMENT1 token and the scan stops; the
                      // state stays NULL, so the next line starts as plain text.
                      addToken(end - i, Token.COMMENT1);
                      wordStart=tokenStart = end;
                      break loop;
                    case '*':
                      addToken(i - tokenStart, token);
                      wordStart=tokenStart = i;
                      if ((end - i) > 2 && array[i + 2] == '*')
                      {
                        token = Token.COMMENT2;
                      }
                      else
                      {
                        token = Token.COMMENT1;
                      }
                      break;
                  }
                }
                break;
              case '"':
                // check for keyword before the start of a string
                checkKeyword(line, i);
                // A quote after an odd number of backslashes does not open a string.
                if (backslash)
                {
                  backslash = false;
                  break;
                }
                // from now on, we only care for " and \ (and newline, but this is handled outside the case)  
                addToken(i - tokenStart, token);
                // The LITERAL1 state lasts until an unescaped closing double quote.
                token = Token.LITERAL1;
                wordStart=tokenStart = i;
                break;
              case '\'':
                // check for keyword before the start of a char literal
                checkKeyword(line, i);
                if (backslash)
                {
                  backslash = false;
                  break;
                }
                addToken(i - tokenStart, token);
                token = Token.LITERAL2;
                wordStart=tokenStart = i;
                break;
              case '#':
                if (backslash)
                {
                  backslash = false;
                  break;
                }
                if (preprocessorEnabled) {
                  checkKeyword(line, i);
                  addToken(i - tokenStart, token);
                  addToken(end - i, Token.KEYWORD2);
                  wordStart=tokenStart = end;
                  break loop;
                }
                break;
              default:
                backslash = false;
                // Any character other than a letter, digit or underscore ends a word, so the word
                // before it is looked up.
                if (!Character.isLetterOrDigit(c) && c != '_')
                {
                  checkKeyword(line, i);
                }
                break;
            }
            break;
          case Token.COMMENT1:
          case Token.COMMENT2:
            backslash = false;
            // Only '*' followed by '/' ends the comment; i++ skips the slash so that it belongs to
            // the comment token.
            if (c == '*' && end - i > 1)
            {
              if (array[i1] == '/')
              {
                i++;
                // For example, with tokenStart 3 and '*' at 8, i becomes 9 and the token length is
                // 10 - 3 = 7.
                addToken((i + 1) - tokenStart, token);
                token = Token.NULL;
                wordStart=tokenStart = i + 1;
              }
            }
            break;
          case Token.LITERAL1:
            if (backslash)
            {
              backslash = false;
            }
            else if (c == '"')
            {
              // The closing quote belongs to the literal, so the length runs up to i1.
              addToken(i1 - tokenStart, token);
              token = Token.NULL;
              wordStart=tokenStart = i1;
            }
            break;
          case Token.LITERAL2:
            if (backslash)
            {
              backslash = false;
            }
            else if (c == '\'')
            {
              // A closed char literal is added with the same LITERAL1 type as a string.
              addToken(i1 - tokenStart, Token.LITERAL1);
              token = Token.NULL;
              wordStart=tokenStart = i1;
            }
            break;
          default:
            // Any incoming state other than the five handled above stops with an error on the
            // first non-backslash character.
            throw new InternalError("Invalid state: " + token);
        }
      }
    }
    // A word that runs to the end of the line is looked up as well.
    if (token == Token.NULL)
    {
      checkKeyword(line, end);
    }
    switch (token)
    {
      case Token.LITERAL1:
      case Token.LITERAL2:
        // A literal still open at line end is marked INVALID and does not carry over to the next
        // line.
        addToken(end - tokenStart, Token.INVALID);
        token = Token.NULL;
        break;
      case Token.KEYWORD2:
        addToken(end - tokenStart, token);
        if (!backslash)
        {
          token = Token.NULL;
        }
      default:
        // For NULL this adds the remaining plain text; for a comment it adds the open part, whose
        // state is returned so the next line continues inside the comment.
        addToken(end - tokenStart, token);
        break;
    }
    
    return token;
  }

  /**
   * On a match, adds any plain text before the word, then the word with its keyword type, and
   * moves tokenStart to i; in every case the next word starts after i. For "x = true;", the ';' at
   * 8 finds "true" at 4, so 4 plain characters and then 4 KEYWORD2 characters are added. It always
   * returns false.
   */
  private boolean checkKeyword(Segment line, int i)
  {
    int i1 = i + 1;

    int len = i - wordStart;

    byte id = keywordMap.lookup(line, wordStart, len);
    if (id != Token.NULL)
    {
      if (wordStart != tokenStart)
      {
        addToken(wordStart - tokenStart, Token.NULL);
      }
      addToken(len, id);
      tokenStart = i;
    }
    wordStart = i1;
    return false;
  }


}
