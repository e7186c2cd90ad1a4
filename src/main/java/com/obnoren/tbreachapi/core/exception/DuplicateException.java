package com.obnoren.tbreachapi.core.exception;

/**
 * DuplicateException is thrown if a definition or name is not unique 
 *
 */
public class DuplicateException extends Exception {
  
  /** Initialize serialVersionUID */
  private static final long serialVersionUID = 438702037849668237L;
  
  /** Object that makes it a Duplicate */
  private Object duplicateObject;
  
  /** Empty constructor */
  public DuplicateException() {
    super();
  }
  
  /** Constructor containing error message*/
  public DuplicateException(final String message) {
      super(message);
  }
  
  /** Constructor containing a Throwable to a Duplicate exception */
  public DuplicateException(final Throwable cause) {
      super(cause);
  }
  
  /** Constructor containing every parameter required for a DuplicateException */
  public DuplicateException(final String message, final Throwable cause, final Object object,
      final boolean enableSuppression,  final boolean writableStackTrace) {
    // Gives callers control over suppression and stack capture; passing false for
    // writableStackTrace skips filling in the stack trace.
    super(message, cause, enableSuppression, writableStackTrace);
    // Constructors without an object parameter leave duplicateObject null.
    setDuplicateObject(object);
  }
  
  /** Constructor containing an object that is a duplicate */
  public DuplicateException(String message, Throwable cause, Object object) {
    super(message, cause);
    setDuplicateObject(object);
  }
  
  /** Constructor containing an object that is a duplicate and an error message */
  public DuplicateException(String message, Object object) {
    super(message);
    setDuplicateObject(object);
  }

  /**
   * @return the duplicateObject
   */
  public Object getDuplicateObject() {
    // Null unless a constructor taking an object or the setter supplied one.
    return duplicateObject;
  }

  /**
   * @param duplicateObject the duplicateObject to set
   */
  public void setDuplicateObject(Object duplicateObject) {
    this.duplicateObject = duplicateObject;
  }

}
