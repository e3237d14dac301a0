/*
 * Wraps one ArcGIS Graphic as a marker delegate and finds it in the map wrapper's graphics overlay
 * by its integer id. Icon, position and rotation changes are pushed to the overlay through
 * updateGraphic on that id. The cached point and icon symbol keep local copies, which position
 * reads and hit testing use. The map wrapper is held weakly and fetched again on each call.
 * isClickOn and drag handle touch: the first hit-tests an enlarged box around the symbol, and the
 * second throttles moves taken from screen coordinates.
 */
package com.nortetor.imap_arcgis;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IProjectionDelegate;
import com.nortetor.imap.core.listener.OnMarkerDragListener;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class ArcgisMarker implements IMarkerDelegate {

    private Object object;
    private int id;
    private String title;
    /**
     * Held weakly so the marker does not keep the wrapper reachable.
     */
    private WeakReference<ArcgisMapWrapper> mapWrapperWeakReference = null;
    private boolean draggable;
    private boolean enable;
    /**
     * Earliest time, in milliseconds, at which drag accepts another move; drag sets it 100 ms
     * after each accepted event.
     */
    private long updateTime;
    private Graphic marker;
    /**
     * Marker location in the map's spatial reference, first taken from the graphic's geometry and
     * then replaced by setPosition; getPosition and isClickOn read this instead of the graphic.
     */
    private Point point;
    /**
     * Symbol from the last setIcon call; it stays null until then, and currentSymbol falls back to
     * the graphic's own symbol.
     */
    private PictureMarkerSymbol iconSymbol;
    /**
     * Shared by every instance so a hit test allocates no rectangle; its contents only matter
     * during one isClickOn call.
     */
    private static final RectF mTempRect = new RectF();

    public ArcgisMarker(int id, Graphic marker, ArcgisMapWrapper mapWrapper) {
        this.id = id;
        this.marker = marker;
        // The graphic's geometry must be a Point, or this cast throws.
        point = (Point) marker.getGeometry();
        mapWrapperWeakReference = new WeakReference<ArcgisMapWrapper>(mapWrapper);
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setObject(Object data) {
        this.object = data;
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        PictureMarkerSymbol symbol = new PictureMarkerSymbol(new BitmapDrawable(bitmap));
        // The overlay is updated by graphic id; the Graphic held in marker is not changed by this
        // call, so the symbol is kept here as well.
        mapWrapperWeakReference.get().getGraphicsOverlay().updateGraphic(id, symbol);
        iconSymbol = symbol;
    }

    @Override
    public void setIcon(View view) {
        PictureMarkerSymbol symbol = new PictureMarkerSymbol(new BitmapDrawable(ViewUtils.convertViewToBitmap(view)));
        mapWrapperWeakReference.get().getGraphicsOverlay().updateGraphic(id, symbol);
        iconSymbol = symbol;
    }

    @Override
    public void remove() {
        // The wrapper's map is keyed by the Graphic, while the overlay removes by id, so both use
        // different handles for the same marker.
        mapWrapperWeakReference.get().getMapMarkerHashMap().remove(marker);
        if (marker != null) {
            mapWrapperWeakReference.get().getGraphicsOverlay().removeGraphic(id);
        }
    }

    public float getIconHeight() {
        PictureMarkerSymbol symbol = currentSymbol();
        float height = symbol.getHeight();
        return height;
    }

    /**
     * Used by getIconHeight and isClickOn so that sizes follow setIcon; setRotate and getRotate
     * read the graphic's symbol directly instead.
     */
    private PictureMarkerSymbol currentSymbol() {
        return iconSymbol != null ? iconSymbol : (PictureMarkerSymbol) marker.getSymbol();
    }

    public Point getInfoWindowAnchorPoint() {
        return point;
    }

    @Override
    public void showInfoWindow() {
        final ArcgisMapWrapper mapWrapper = mapWrapperWeakReference.get();
        // Passes this marker to the wrapper's info window adapter; the returned value is ignored
        // here.
        mapWrapper.getInfoWindowAdapter().getInfoWindow(this);
    }

    @Override
    public void hideInfoWindow() {
        mapWrapperWeakReference.get().getArcGISMapView().getCallout().animatedHide();
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public ILatLng getPosition() {
        // Projects the stored point from the map's spatial reference to WGS84; ILatLng takes
        // latitude (Y) first, then longitude (X).
        Point pointLatlng = (Point) GeometryEngine.project(point, mapWrapperWeakReference.get().getSpatialReference(), SpatialReference.create(SpatialReference.WKID_WGS84));
        return new ILatLng(pointLatlng.getY(), pointLatlng.getX());
    }

    @Override
    public void setPosition(ILatLng point) {
        // Point takes x then y, so longitude goes first; the WGS84 point is projected into the
        // map's spatial reference before it is cached and sent to the overlay.
        this.point = (Point) GeometryEngine.project(new Point(point.longitude, point.latitude), SpatialReference.create(SpatialReference.WKID_WGS84), mapWrapperWeakReference.get().getSpatialReference());
        mapWrapperWeakReference.get().getGraphicsOverlay().updateGraphic(id, this.point);
    }

    @Override
    public void setRotate(float rotate) {
        // Changes the angle on the graphic's symbol instance, then pushes that same symbol to the
        // overlay by id.
        PictureMarkerSymbol symbol = (PictureMarkerSymbol) marker.getSymbol();
        symbol.setAngle(rotate);
        mapWrapperWeakReference.get().getGraphicsOverlay().updateGraphic(id, symbol);
    }

    @Override
    public float getRotate() {
        PictureMarkerSymbol symbol = (PictureMarkerSymbol) marker.getSymbol();
        return symbol.getAngle();
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean getEnable() {
        return enable;
    }

    @Override
    public void setZIndex(int zIndex) {

    }

    @Override
    public int getZIndex() {
        return marker.getDrawOrder();
    }

    public Graphic getGraphic() {
        return marker;
    }

    /**
     * 判断我这个Marker是否被点击
     * @param pt screen point of the touch
     * @return true if the touch falls inside the marker's enlarged symbol area
     */

    public boolean isClickOn(PointF pt) {

        boolean shown = getEnable();
        // A disabled marker never reports a hit; enable starts false, so clicks register only
        // after setEnable(true).
        if (!shown) {
            return false;
        } else {
            PictureMarkerSymbol symbol = currentSymbol();
            float imgWidth = symbol.getWidth();
            float imgHeight = symbol.getHeight();
            float anchorOffsetX = symbol.getOffsetX();
            float anchorOffsetY = symbol.getOffsetY();
            // Pads the symbol by 30 in each dimension, 15 per side, so small icons are easier to
            // hit.
            float touchWidth = imgWidth + 30;
            float touchHeight = imgHeight + 30;
            Point pointMap = point;
            Point pointScreen = mapWrapperWeakReference.get().getArcGISMapView().toScreenPoint(pointMap);

            // The box is centred on the screen point moved by the symbol offset; for example, a 40
            // by 40 icon at screen (100, 200) with no offset gives a touch size of 70 and a box
            // from (65, 165) to (135, 235), with bounds cut to whole values.
            mTempRect.left = (int) (pointScreen.getX() + anchorOffsetX - touchWidth / 2.0f);
            mTempRect.top = (int) (pointScreen.getY() + anchorOffsetY - (touchHeight / 2.0f));
            mTempRect.right = (int) (pointScreen.getX() + anchorOffsetX + (touchWidth / 2.0f));
            mTempRect.bottom = (int) (pointScreen.getY() + anchorOffsetY + (touchHeight / 2.0f));

            boolean result = mTempRect.contains(pt.x, pt.y);
            return result;
        }
    }

    public void drag(MotionEvent event, OnMarkerDragListener markerDragListener) {
        long currentTime = System.currentTimeMillis();
        // Ignores events while the marker is not draggable or within 100 ms of the last accepted
        // move, which limits overlay updates during a drag.
        if (!draggable || currentTime < updateTime) {
            return;
        }
        updateTime = currentTime + 100;
        IProjectionDelegate projection = mapWrapperWeakReference.get().getProjection();
        // Turns the touch location into a lat/lng through the wrapper's projection and reuses
        // setPosition, so the overlay and cached point are updated before the listener is told.
        ILatLng latLng = projection.fromScreenLocation(new PointF(event.getX(), event.getY()));
        setPosition(latLng);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(this);
        }

    }
}
