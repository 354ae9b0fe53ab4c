package app.ui.touch;

/**
 * touch span 命中监听
 */
public interface TouchSpanListener {
    
    /**
     * 设置是否命中 touch span
     * 
     * @param hit true 表示命中 touch span
     */
    void setTouchSpanHit(boolean hit);
}
