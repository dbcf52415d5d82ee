package com.ibm.iwt.util;

/**
 * This class sorts an array of objects.
 * Sub-classes implement intelligence about how to compare objects in the array.
 */
public abstract class Sorter {
  /**
   * Method that subclasses must implement.  Indicates whether object a should 
   * be sorted before object b.
   * @return true if a should go before b in the sort list, false otherwise
   */
  public abstract boolean compare (Object a, Object b);

  private Object[] quickSort (Object a[], int lo0, int hi0) {
    int lo = lo0;
    int hi = hi0;
    Object mid = a[(lo0 + hi0) / 2];

    do {
      // compare must return false for equal objects, or these scans can run past the array ends.
      while( compare(a[lo], mid) )
        ++lo;
      while( compare(mid, a[hi]) )
        --hi;
      if( lo <= hi ) {
        Object T = a[lo];
        a[lo] = a[hi];
        a[hi] = T;
        
        ++lo;
        --hi;
      }
    } while( lo <= hi );
    // Recurse only on ranges holding two or more elements.
    if (lo0 < hi)
      a = quickSort( a, lo0, hi);
    if ( lo < hi0 )
      a = quickSort( a, lo, hi0);
    return a;
  }
  /**
   * Return a sorted list of object.  They array passed in is not re-ordered.
   * @return an Object[] which is the array passed in, sorted.
   */
  public Object[] sort(Object[] objs) {
    int len = objs.length;
    Object[] results = new Object[len];
    System.arraycopy(objs, 0, results, 0, len);
    // This guard also keeps an empty array from being indexed.
    if (len > 1)
      quickSort(results, 0, len - 1 );
    return results;
  } // endsort 
}
