/*
 * Pairs each enum constant with an Android dimension resource ID from the generated R class, so
 * callers pick a dimension by constant and read its ID through value.
 */
package Velrorex;

import com.elnedor.cp.R;

public enum DimenResource
{
   FONT_FILTER_CATEGORY             ( R.dimen.font_filter_category            ) ,
   FONT_HELP_MAIN_ITEM              ( R.dimen.font_help_main_item             ) ,
   FONT_HELP_SUB_ITEM               ( R.dimen.font_help_sub_item              ) ,
   FONT_LEVEL_LABEL                 ( R.dimen.font_level_label                ) ,
   FONT_LEVEL_VALUE                 ( R.dimen.font_level_value                ) ,
   FONT_LOCATION_ITEM               ( R.dimen.font_location_item              ) ,
   IS_TABLET                        ( R.dimen.is_tablet                       ) ;
   
   /**
    * Holds the resource ID, not the dimension size; getting a size still needs a resource lookup.
    */
   public final int value;
   
   private DimenResource( int resID )
   {
      this.value = resID;
   }
}
