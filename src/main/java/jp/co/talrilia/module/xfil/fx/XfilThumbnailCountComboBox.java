package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;

/**
 * Editable combo of thumbnail counts held as strings, with -1 listed first and selected by
 * default. Any entry that does not parse to a positive number is shown in the list as the NS word
 * and gives null as its selected text.
 */
class XfilThumbnailCountComboBox extends FxComboBox<String> 
{
  Integer defaultValue = -1;
  public static final Integer one = 1;
  public static final Integer ten = 10;
  /**
   * Built from defaultValue (-1), 1, 5, 10 and 20; each becomes a list item through
   * Integer.toString.
   */
  int[] nums = 
    {
      defaultValue,
      one,
      5,
      ten,
      20
    };
  
  public XfilThumbnailCountComboBox() throws Exception
  {
    for (int num : nums)
    {
      getItems().add(Integer.toString(num));
    }
    
    setEditable(true);
    getSelectionModel().select(0);
    
    columnCount.set(3);
  }

  @Override
  public String toStringForList(String item)
  {
    String str = null;
    if(item != null)
    {
      // Unparsable text falls back to -1, so "abc" is shown like "-1" or "0": as the NS word. "5"
      // is shown as it is.
      int num = BsNumberUtil.parseInteger(item, -1);
      if(num <= 0)
      {
        str = BsWords.getInstance().NS;
      }
      else
      {
        str = item;
      }
    }
    return str;
  }

  @Override
  public String toString(String item)
  {
    String str = null;
    if(item != null)
    {
      int num = BsNumberUtil.parseInteger(item, -1);
      // Only positive counts are returned as text; "-1", "0" and unparsable input all give null.
      if(num > 0)
      {
        str = item;
      }
    }
    return str;
  }
}
