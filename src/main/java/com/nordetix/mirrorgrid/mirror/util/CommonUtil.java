package com.nordetix.mirrorgrid.mirror.util;

/**
 * 
 * @category  取得资源ID的工具类, 例如R.layout.xxx
 */
public class CommonUtil {
	
    /**
     * 取得当前的资源所对应的id(不过得到String后要进行相应的类型转换)
     * @param packgename 包名
     * @param r 资源类型, R.drawable->drawable; R.layout-> layout
     * @param c 资源名称
     * @return 资源id, 取不到时为0
     */
    public static int getCompentID(String packgename,String r,String c) {
            int  reValue = 0;
            try {
                    // Nested resource classes are reached by reflection as <package>.R$<type>, for
                    // example R$layout for R.layout.
                    String rclass = packgename+".R$"+r;
                    Class<?> rValue = Class.forName(rclass);
                    // The field is static, so the object passed to getInt is ignored. Any lookup
                    // failure leaves the result at 0.
                    reValue = rValue.getField(c).getInt(rValue);
            } catch (Exception e) {
                    e.printStackTrace();
            }
            
            return reValue;
    }
	
}
