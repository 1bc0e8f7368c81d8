package app.gallery.widget.list.grid;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;

/**
 Класс, реализующий логику "drag-to-select" (множественного выделения перетаскиванием) для RecyclerView с GridLayout-разметкой.

 <p><b>Что делает:</b> Позволяет пользователю выделять несколько элементов, проводя пальцем по сетке.
 Автоматически скроллит список, если палец находится рядом с краем экрана.

 <p><b>Использование:</b>

 <pre>{@code
 myRecyclerView.addOnItemTouchListener(new DragSelector(context, rangeListener));
 }</pre>

 <p><b>Внутренние зоны прокрутки:</b>

 <pre>
 ┌─────────────────────────────────────────────┐
 │  Верхняя зона (авто-скролл вверх)           │ ← zoneSize высота
 ├─────────────────────────────────────────────┤
 │                                             │
 │              Обычная зона                   │
 │         (обычный drag без скролла)          │
 │                                             │
 ├─────────────────────────────────────────────┤
 │  Нижняя зона (авто-скролл вниз)             │ ← zoneSize высота
 └─────────────────────────────────────────────┘
 </pre>

 @see RangeListener
 */
final class DragSelector implements RecyclerView.OnItemTouchListener, Runnable
{

    /**
     Интерфейс для получения уведомлений о выделении диапазона.
     */
    interface RangeListener
    {

        /**
         Вызывается при изменении выделения диапазона.

         @param start Начальная позиция диапазона.
         @param end   Конечная позиция диапазона.
         @param flag  true = добавить в выделение, false = убрать из выделения.
         */
        void onRangeSelected(int start, int end, boolean flag);

    }


    // Листенер для уведомлений о выделении.
    private final RangeListener rangeListener;

    // Размеры зон для авто-прокрутки.
    private final int zoneSize;
    private final int maxScrollStep;
    private final int edgeTopInset;
    private final int edgeBottomInset;
    // Состояние drag-сессии.
    private boolean active;
    private int startPosition;
    private int hoverPosition;
    private int lastStart;
    private int lastEnd;
    // Флаги текущей зоны.
    private boolean scrollingUp;
    private boolean scrollingDown;
    // OverScroller для авто-прокрутки.
    private OverScroller scroller;
    // Координаты последнего касания.
    private float lastX;
    private float lastY;
    // Шаг скроллинга (пиксели, + вниз, - вверх).
    private int scrollStep;
    // RecyclerView, к которому привязан селектор.
    private RecyclerView recyclerView;
    // Границы текущей зоны прокрутки.
    private int topZoneStart;
    private int topZoneEnd;
    private int bottomZoneStart;
    private int bottomZoneEnd;


    /**
     Создает новый DragSelector с указанным слушателем выделения диапазона.

     <p><b>Инициализация:</b> Читает системную плотность экрана для расчета размеров зон из dp.

     @param context       Context для получения ресурсов и плотности экрана.
     @param rangeListener Слушатель для уведомлений о выделении диапазона.
     */
    DragSelector(@NonNull final Context context, @NonNull final RangeListener rangeListener)
    {

        this.scroller = null;
        this.recyclerView = null;

        final float density = context.getResources().getDisplayMetrics().density;

        // Sizes in pixels. At density 2.75: zone 154, max step 88, top inset 44, bottom inset 66.
        this.zoneSize = (int) (56.0F * density);
        this.maxScrollStep = (int) (32.0F * density);
        this.edgeTopInset = (int) (16.0F * density);
        this.edgeBottomInset = (int) (density * 24.0F);
        this.rangeListener = rangeListener;

        // Puts every field in the idle state. The scroller and view are still null here, so
        // stopAutoScroll does nothing.
        reset();

    }


    /**
     Проверяет валидность координаты.

     @param coordinate X или Y координата.

     @return true если координата валидна (не NaN).
     */
    private static boolean isValidCoordinate(final float coordinate)
    {

        return !Float.isNaN(coordinate);

    }


    /**
     Сбрасывает состояние селектора в начальное состояние.

     <p><b>Вызывается:</b>
     <ul>
     <li>При завершении drag-сессии (ACTION_UP, ACTION_CANCEL).</li>
     <li>При инициализации.</li>
     </ul>
     */
    public void reset()
    {

        this.active = false;
        this.startPosition = -1;
        this.hoverPosition = -1;
        this.lastStart = -1;
        this.lastEnd = -1;
        this.scrollingUp = false;
        this.scrollingDown = false;
        // NaN means no finger position is held; see isValidCoordinate.
        this.lastX = Float.NaN;
        this.lastY = Float.NaN;

        stopAutoScroll();

    }


    /**
     Останавливает анимацию авто-прокрутки.

     <p><b>Вызывается:</b>
     <ul>
     <li>В {@link #reset()}.</li>
     <li>В {@link #updateDrag(float, float)} при выходе пальца из зоны прокрутки.</li>
     </ul>
     */
    private void stopAutoScroll()
    {

        // There is nothing to stop unless a scroll is running. After the abort, run() also stops
        // reposting itself.
        if (this.scroller != null && !this.scroller.isFinished())
        {

            if (this.recyclerView != null)
            {

                this.recyclerView.removeCallbacks(this);

            }

            scroller.abortAnimation();

        }

    }


    /**
     Обновляет состояние авто-прокрутки по координатам пальца.

     <p><b>Вызывается:</b>
     <ul>
     <li>При каждом событии MOVE во время перетаскивания.</li>
     </ul>

     @param x X координата.
     @param y Y координата.
     */
    private void updateDrag(final float x, final float y)
    {
        // The branches are tested in order, so if the view is short enough for the zones to
        // overlap, the top zone wins. The bounds checks use y truncated to whole pixels.
        final int yi = (int) y;

        // Проверяем верхнюю зону.
        if ((yi >= this.topZoneStart && yi <= this.topZoneEnd))
        {
            // В верхней зоне.
            this.lastX = x;
            this.lastY = y;

            // Шаг скроллинга: чем ближе к краю, тем быстрее.
            final int zoneSize = this.topZoneEnd - this.topZoneStart;
            final float zoneY = zoneSize - (y - this.topZoneStart);

            // The step grows linearly toward the outer edge. With y = 121 in zone 44..198: zoneY =
            // 77 and the step is -(77 / 154 * 88) = -44. At the inner edge the step is 0.
            this.scrollStep = (int) (zoneY / (float) zoneSize * this.maxScrollStep * -1);

            if (!this.scrollingUp)
            {

                this.scrollingUp = true;

                startAutoScroll();

            }

        }
        else if (yi < this.topZoneStart)
        {
            // Палец выше верхней зоны — максимальная скорость вверх.
            this.lastX = x;
            this.lastY = y;
            // Anywhere above the zone, including the top inset, scrolls at the full step.
            this.scrollStep = -this.maxScrollStep;

            if (!this.scrollingUp)
            {

                this.scrollingUp = true;

                startAutoScroll();

            }

        }
        else if ((yi >= this.bottomZoneStart && yi <= this.bottomZoneEnd))
        {
            // В нижней зоне.
            this.lastX = x;
            this.lastY = y;

            // Шаг скроллинга: чем ближе к краю, тем быстрее.
            final int zoneSize = this.bottomZoneEnd - this.bottomZoneStart;
            final int zoneY = yi - this.bottomZoneStart;

            // The same scale, mirrored: y = 1857 in zone 1780..1934 gives +44, and the inner edge
            // gives 0.
            this.scrollStep = (int) (zoneY / (float) zoneSize * this.maxScrollStep);

            if (!this.scrollingDown)
            {

                this.scrollingDown = true;

                startAutoScroll();

            }

        }
        else if (yi > this.bottomZoneEnd)
        {
            // Палец ниже нижней зоны — максимальная скорость вниз.
            this.lastX = x;
            this.lastY = y;
            this.scrollStep = this.maxScrollStep;

            if (!this.scrollingDown)
            {

                this.scrollingDown = true;

                startAutoScroll();

            }

        }
        else
        {
            // В обычной зоне — останавливаем авто-прокрутку.
            this.scrollingDown = false;
            this.scrollingUp = false;
            // Clearing the held position makes autoScrollBy stop re-reading the item under the
            // finger.
            this.lastX = Float.NaN;
            this.lastY = Float.NaN;

            stopAutoScroll();

        }

    }


    /**
     Обновляет позицию под пальцем.

     <p><b>Вызывается:</b>
     <ul>
     <li>При каждом событии MOVE.</li>
     </ul>

     @param recyclerView RecyclerView для поиска дочернего View.
     @param x            X координата пальца.
     @param y            Y координата пальца.
     */
    private void updateHoverPosition(@NonNull final RecyclerView recyclerView, final float x, final float y)
    {
        final View view = recyclerView.findChildViewUnder(x, y);

        if (view != null)
        {
            final int position = recyclerView.getChildAdapterPosition(view);

            // Skips NO_POSITION and repeated positions, so updateRange fires only when the item
            // under the finger changes.
            if (position != RecyclerView.NO_POSITION && this.hoverPosition != position)
            {

                this.hoverPosition = position;

                updateRange();

            }

        }

    }


    /**
     Запускает или продолжает авто-прокрутку.

     <p>Использует {@link OverScroller} для прокрутки с постоянной скоростью
     (задается через {@link #scrollStep} в {@link #autoScrollBy(int)}).
     {@link #run()} вызывается на каждом кадре анимации во время активной прокрутки.

     <p><b>Вызывается:</b>
     <ul>
     <li>При входе пальца в верхнюю зону ({@link #scrollingUp} = true).</li>
     <li>При входе пальца в нижнюю зону ({@link #scrollingDown} = true).</li>
     </ul>
     */
    private void startAutoScroll()
    {

        try
        {

            // Auto-scroll needs the view stored by onInterceptTouchEvent. Before that, entering a
            // zone does nothing.
            if (this.recyclerView == null)
            {

                return;

            }

            // Created lazily with a linear interpolator.
            if (this.scroller == null)
            {

                this.scroller = new OverScroller(this.recyclerView.getContext(), new LinearInterpolator());

            }

            if (this.scroller.isFinished())
            {

                // Callbacks are cleared first so the runnable is never posted twice. The scroller
                // below acts only as a timer: run() moves the list by scrollStep each frame and
                // ignores the scroller's position. The 100 000 ms duration limits one continuous
                // auto-scroll to about 100 seconds.
                this.recyclerView.removeCallbacks(this);

                // Начинаем прокрутку (большое значение для продолжения).
                this.scroller.startScroll(0, this.scroller.getCurrY(), 0, 5_000, 100_000);

                this.recyclerView.postOnAnimation(this);

            }

        }
        catch (final Exception e)
        {

            Logger.logError("DragSelector", "startAutoScroll", "Unexpected problem.", e);

        }

    }


    /**
     Сообщает слушателю об изменениях выделенного диапазона.

     <p><b>Вызывается:</b>
     <ul>
     <li>При смене позиции под пальцем.</li>
     </ul>
     */
    private void updateRange()
    {

        // Nothing is reported until both ends of the drag are known.
        if (this.startPosition != -1 && this.hoverPosition != -1)
        {
            // Определяем новый диапазон.
            final int currentStart = Math.min(this.startPosition, this.hoverPosition);
            // Start and hover may lie on either side of each other; the range is always ordered
            // low to high.
            final int currentEnd = Math.max(this.startPosition, this.hoverPosition);

            // Сравниваем с предыдущим диапазоном.
            if (this.lastStart == -1 || this.lastEnd == -1)
            {

                if (currentEnd - currentStart == 1)
                {

                    this.rangeListener.onRangeSelected(currentStart, currentStart, true);

                }
                else
                {

                    this.rangeListener.onRangeSelected(currentStart, currentEnd, true);

                }

            }
            else
            {

                // Снимаем выделение с элементов, которые больше не в диапазоне.
                if (currentStart > this.lastStart)
                {

                    // Only the difference from the previous range is reported. Example: start 10,
                    // previous range 10..14, hover moves to 12, so 13..14 is deselected. Then
                    // hover moves to 7: range 7..10 versus 10..12 selects 7..9 and deselects
                    // 11..12.
                    this.rangeListener.onRangeSelected(this.lastStart, currentStart - 1, false);

                }
                else if (currentStart < this.lastStart)
                {

                    this.rangeListener.onRangeSelected(currentStart, this.lastStart - 1, true);

                }

                if (currentEnd > this.lastEnd)
                {

                    this.rangeListener.onRangeSelected(this.lastEnd + 1, currentEnd, true);

                }
                else if (currentEnd < this.lastEnd)
                {

                    this.rangeListener.onRangeSelected(currentEnd + 1, this.lastEnd, false);

                }

            }

            // Сохраняем текущий диапазон для следующего сравнения.
            this.lastStart = currentStart;
            this.lastEnd = currentEnd;

        }

    }


    // Перехватывает все обычные сообщения прокрутки (перемещения), пока работает DragSelector.
    @Override
    public boolean onInterceptTouchEvent(@NonNull final RecyclerView view, @NonNull final MotionEvent e)
    {

        try
        {

            // Intercepts only during an active session with a non-empty adapter. Otherwise the
            // list handles the touch normally.
            if (this.active && view.getAdapter() != null && view.getAdapter().getItemCount() != 0)
            {
                final int action = e.getAction();

                if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN)
                {

                    // Обработка начала нового drag-сеанса.
                    // Сбрасываем состояние.
                    reset();

                }

                this.recyclerView = view;

                // Считаем границы зон заново.
                this.topZoneStart = this.edgeTopInset;
                // Recomputed on every event because the view height can change. For height 2000
                // with the sizes above: top zone 44..198, bottom zone 1780..1934.
                this.topZoneEnd = this.topZoneStart + this.zoneSize;
                this.bottomZoneStart = view.getHeight() - (this.zoneSize + this.edgeBottomInset);
                this.bottomZoneEnd = view.getHeight() - this.edgeBottomInset;

                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
                {

                    // Завершение drag-сеанса.
                    // Сбрасываем состояние.
                    reset();

                }
                else // Продолжение drag-сеанса.
                {

                    // Returning true sends the rest of the gesture to onTouchEvent and keeps the
                    // list from scrolling on its own.
                    return true;

                }

            }

        }
        catch (final Exception ee)
        {

            Logger.logError("DragSelector", "onInterceptTouchEvent", "Unexpected problem.", ee);

        }

        return false;

    }


    /**
     Запускает drag-сессию с указанной начальной позицией.

     <p>Вызывается из {@link ListMediaGrid#startDragSelect(int)}.

     @param position Позиция, с которой начинается выделение.
     */
    void start(final int position)
    {

        // The previous range is seeded with the start position itself. The start item therefore
        // stays inside every later range, and the diffs never report it.
        this.active = true;
        this.startPosition = position;
        this.hoverPosition = position;
        this.lastStart = position;
        this.lastEnd = position;

    }


    // Один шаг авто-прокрутки; перепланирует себя, пока скроллер не завершён.
    @Override
    public void run()
    {

        try
        {

            // computeScrollOffset returns false once the scroller finishes or is aborted, which
            // ends the repost loop.
            if (this.scroller != null && this.scroller.computeScrollOffset())
            {

                autoScrollBy(this.scrollStep);

                if (this.recyclerView != null)
                {

                    this.recyclerView.postOnAnimation(this);

                }

            }

        }
        catch (final Exception e)
        {

            Logger.logError("DragSelector", "run", "Unexpected problem.", e);

        }

    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept)
    {

        // Do nothing.

    }


    /**
     Обрабатывает события {@link MotionEvent} во время drag-сессии.

     <p><b>Обрабатываемые события:</b>
     <ul>
     <li>ACTION_MOVE — обновление позиции и диапазона.</li>
     <li>ACTION_UP / ACTION_CANCEL — завершение и сброс.</li>
     </ul>

     @param recyclerView RecyclerView, к которому привязан селектор.
     @param e            Событие касания.
     */
    @Override
    public void onTouchEvent(@NonNull final RecyclerView recyclerView, @NonNull final MotionEvent e)
    {

        if (!this.active)
        {
            return;
        }

        try
        {
            final int action = e.getAction();

            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
            {

                // Завершение drag-сеанса.
                // Сбрасываем состояние.
                reset();

            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                final float x = e.getX();
                final float y = e.getY();

                // Находим позицию под пальцем (если не в режиме авто-прокрутки).
                if (!this.scrollingUp && !this.scrollingDown)
                {

                    // While auto-scrolling, the hover position is updated from autoScrollBy after
                    // each step instead.
                    updateHoverPosition(recyclerView, x, y);

                }

                // Обновляем drag-сеанс (авто-прокрутка если нужно).
                updateDrag(x, y);

            }

        }
        catch (final Exception ex)
        {

            Logger.logError("DragSelector", "onTouchEvent", "Unexpected problem.", ex);

        }

    }


    /**
     Выполняет прокрутку списка и обновляет позицию под пальцем.

     <p><b>Вызывается:</b>
     <ul>
     <li>Из {@link #run()} во время авто-прокрутки.</li>
     </ul>

     @param delta Расстояние прокрутки в пикселях.
     */
    private void autoScrollBy(final int delta)
    {
        // Ограничиваем шаг величиной maxScrollStep.
        final int dy = (delta > 0) ? Math.min(delta, this.maxScrollStep) : Math.max(delta, -this.maxScrollStep);

        // Clamp example: a delta of -120 with a max of 88 becomes -88.
        if (this.recyclerView != null)
        {

            this.recyclerView.scrollBy(0, dy);

        }

        // The finger can stay still while items move under it, so the hover position is re-read
        // after every scroll step.
        if (isValidCoordinate(this.lastX) && isValidCoordinate(this.lastY))
        {

            updateHoverPosition(this.recyclerView, this.lastX, this.lastY);

        }

    }

}
