package embroidery.pallu.designs.dst;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Decodes a Tajima DST file and draws its stitches. The file is a 512-byte header, then 3-byte
 * records, each a move of dx, dy in 0.1 mm (y grows upwards) that is a stitch, a jump, a colour
 * change or the end. setBytes may be called from any thread; the listener is told on the main
 * thread.
 */
public class DSTViewer extends View {
    private static final int HEADER = 512;
    /** The largest side of the drawn bitmap, in pixels; smaller designs are drawn 1 px a 0.1 mm. */
    private static final int MAX_SIDE = 1024;
    private static final int MARGIN = 8;
    private static final int[] PALETTE = {0xFF1565C0, 0xFFC62828, 0xFF2E7D32, 0xFFF9A825,
            0xFF6A1B9A, 0xFF00838F, 0xFFEF6C00, 0xFF4E342E};
    private static final int STITCH = 0, JUMP = 1, COLOR_CHANGE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FileInfo fileInfo = new FileInfo();
    private Bitmap bitmap;
    private ArrayList<DSTColors> colorList;
    private DSTRenderingListener listener;

    public DSTViewer(Context context) {
        super(context);
    }

    public DSTViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDSTRenderingListener(DSTRenderingListener listener) {
        this.listener = listener;
    }

    /** The colours to draw the blocks in from the next setBytes on; blocks past its end take the palette's. */
    public void setColorList(ArrayList<DSTColors> colors) {
        colorList = colors;
    }

    public FileInfo getfileinfo() {
        return fileInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Decodes and draws the design. A file cut short is drawn up to its last whole record; one
     * shorter than the header has no stitches.
     */
    public void setBytes(byte[] data) {
        ArrayList<int[]> records = new ArrayList<>();
        FileInfo info = new FileInfo();
        int x = 0, y = 0, minX = 0, maxX = 0, minY = 0, maxY = 0, block = 0, lastBlock = -1;
        for (int i = HEADER; i + 3 <= data.length; i += 3) {
            int b0 = data[i] & 0xFF, b1 = data[i + 1] & 0xFF, b2 = data[i + 2] & 0xFF;
            if (b0 == 0 && b1 == 0 && b2 == 0xF3) {
                break;
            }
            int kind = (b2 & 0xC0) == 0xC0 ? COLOR_CHANGE : (b2 & 0x80) != 0 ? JUMP : STITCH;
            x += bit(b0, 0) - bit(b0, 1) + 9 * (bit(b0, 2) - bit(b0, 3)) + 3 * (bit(b1, 0) - bit(b1, 1))
                    + 27 * (bit(b1, 2) - bit(b1, 3)) + 81 * (bit(b2, 2) - bit(b2, 3));
            y += bit(b0, 7) - bit(b0, 6) + 9 * (bit(b0, 5) - bit(b0, 4)) + 3 * (bit(b1, 7) - bit(b1, 6))
                    + 27 * (bit(b1, 5) - bit(b1, 4)) + 81 * (bit(b2, 5) - bit(b2, 4));
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            if (kind == COLOR_CHANGE) {
                block++;
            } else if (kind == STITCH) {
                info.StitchCount++;
                if (block != lastBlock) {
                    info.ColorCount++;
                    lastBlock = block;
                }
            }
            records.add(new int[]{x, y, kind, info.ColorCount - 1});
        }
        info.Width = maxX - minX;
        info.Length = maxY - minY;

        ArrayList<DSTColors> colors = new ArrayList<>();
        for (int i = 0; i < info.ColorCount; i++) {
            colors.add(colorList != null && i < colorList.size() ? colorList.get(i) : new DSTColors(PALETTE[i % PALETTE.length]));
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(1, Math.max(info.Width, info.Length)));
        Bitmap drawn = Bitmap.createBitmap((int) (info.Width * scale) + 2 * MARGIN, (int) (info.Length * scale) + 2 * MARGIN, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        canvas.drawColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1f, 3f * scale));
        float lastX = MARGIN - minX * scale, lastY = MARGIN + maxY * scale;
        for (int[] record : records) {
            float px = MARGIN + (record[0] - minX) * scale, py = MARGIN + (maxY - record[1]) * scale;
            if (record[2] == STITCH) {
                paint.setColor(colors.get(record[3]).color);
                canvas.drawLine(lastX, lastY, px, py, paint);
            }
            lastX = px;
            lastY = py;
        }
        fileInfo = info;
        bitmap = drawn;
        postInvalidate();
        final ArrayList<DSTColors> completed = colors;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.renderingCompleted(completed);
                }
            }
        });
    }

    private static int bit(int value, int index) {
        return (value >> index) & 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            int w = (int) (bitmap.getWidth() * scale), h = (int) (bitmap.getHeight() * scale);
            int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
        }
    }
}
