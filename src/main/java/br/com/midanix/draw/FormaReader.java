/*
 * Converts a Forma into a Vetor whose outline is a set of Caminho objects, each a list of Ponto
 * anchors with cubic control points. FormaToVetor and FormaToStroke copy the shape, split its path
 * into one Path per contour and trace each contour with getCaminhoOfPath. That method walks the
 * contour with PathMeasure in fixed steps and compares tangent samples to decide where a new
 * anchor belongs. getJunctionPointPrecision bisects a step to locate the anchor exactly, and
 * getPointsCubicTo turns two anchors and their tangents into control points. The static mStep,
 * mStepEnd and angleMiddle are shared by every call, and angleMiddle must be assigned before an
 * ANGLE_MIDDLE_TOTAL search reads it.
 */
package br.com.midanix.draw;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.Stack;

/**
 * Every member is static, so the tracing methods pass state only through their arguments and the
 * static fields below.
 */
public class FormaReader {

    /**
     * Width at which getJunctionPointPrecision stops bisecting, and the offset used to sample a
     * tangent just past a position in getCaminhoOfPath. Example: a half-step of 0.25 is halved
     * five times, down to 0.0078125, before it falls to 0.01 or below.
     */
    final private static float mPrecision = 0.01f;
    /**
     * Normal distance between samples along the path. FormaToVetor and FormaToStroke pass it as
     * the starting step, and getCaminhoOfPath returns to it after a halved or shortened step.
     */
    private static float mStep = 0.5f;
    /**
     * mStep, mStepEnd and angleMiddle are static and are written during tracing. mStep is put
     * back when a contour's trace returns; the others keep their last values.
     */
    private static float mStepEnd = 0;

    /**
     * Operation codes for getJunctionPointPrecision. Each one selects the test that decides
     * whether the sought point lies in the first half of the interval, and how the returned anchor
     * is built.
     */
    private static final int START_LINE = 0;
    private static final int END_LINE = 1;
    private static final int CHANGE_DIRECT_NEXT = 3;
    private static final int CHANGE_CURVE_S = 4;
    private static final int ANGLE_SIZE = 5;
    private static final int ANGLE_MIDDLE_45 = 6;
    private static final int ANGLE_MIDDLE_TOTAL = 7;

    /**
     * angleSize is 22.5 degrees, the turn beyond which the tangent counts as bent enough for a new
     * anchor. pi45 is 45 degrees, the turn beyond which an extra halfway anchor is inserted first.
     */
    private static final double angleSize = Math.PI / 8;
    private static final double pi45 = Math.PI / 4;
    /**
     * Half of the latest turn that exceeded pi45. The ANGLE_MIDDLE_TOTAL search uses it as its
     * threshold, so every caller assigns it just before that search. Example: a turn of 1.2 rad
     * sets it to 0.6.
     */
    private static double angleMiddle = 0;

    /**
     * Traces the filled outline. Each contour of the copied path becomes one Caminho, and a
     * contour whose trace gives up by returning null is left out of the result.
     */
    public static Vetor FormaToVetor(Forma forma, float nDensity) {

        Vetor   vetor;
        Caminho caminho;
        Caminhos caminhos   = new Caminhos();
        Stack<Path> paths;

        // copyFormaToVector builds a new Vetor, and the caminhos are set on that object rather
        // than on forma.
        vetor       = copyFormaToVector(forma);
        // Each subpath of mPath is traced on its own, in the order the contours appear in the
        // path.
        paths       = getPathsOfPath(vetor.mPath);

        for (Path aPath : paths) {
            // The step starts at the shared mStep. getCaminhoOfPath may shrink it for short
            // contours, but it puts mStep back before returning.
            caminho = getCaminhoOfPath(aPath, mStep, nDensity);
            if (caminho != null) {
                caminhos.addCaminho(caminho);
            }
        }
        vetor.setCaminhos(caminhos);

        return vetor;
    }

    /**
     * Traces the stroke instead of the fill. The outline covered by the stroke paint is traced as
     * an ordinary filled shape, and the result is then painted with the stroke colour as its fill
     * and no stroke width.
     */
    public static Vetor FormaToStroke(Forma forma, float nDensity) {

        Vetor   vetor;
        Path    mPathNew;
        Caminho caminho;
        Caminhos caminhos   = new Caminhos();
        Stack<Path> paths;

        vetor       = copyFormaToVector(forma);
        mPathNew    = new Path();
        // Paint.getFillPath writes into mPathNew the region that drawing vetor.mPath with
        // paintStroke would cover, so a stroked line becomes a closed outline around it.
        vetor.paintStroke.getFillPath(vetor.mPath, mPathNew);
        paths       = getPathsOfPath(mPathNew);

        for (Path aPath : paths) {
            caminho = getCaminhoOfPath(aPath, mStep, nDensity);
            if (caminho != null) {
                caminhos.addCaminho(caminho);
            }
        }
        vetor.setCaminhos(caminhos);

        // The stroke is now geometry, so its colour moves to the fill, and the width is set to 0
        // so the outline is not stroked a second time.
        vetor.setFillColorSolid(vetor.getStrokeColorSolid());
        vetor.setStrokeWidth(0);

        return vetor;
    }

    /**
     * Samples the contour every step units and compares three tangents per step: at the last
     * anchor, at the halfway point and at the sample. From these it classifies the stretch as
     * straight, a sign change, an S bend, a line end, a line start or a built-up turn. Each case
     * other than straight bisects for an exact anchor, adds a Ponto and sets the Bézier controls
     * of the segment leading to it. Returns null after more than 100 passes that fail to move
     * forward.
     */
    public static Caminho getCaminhoOfPath(Path mPath, float step, float nDensity) {

        float[] posInit       = { 0, 0 };
        float[] posInitAux    = { 0, 0 };
        float[] posNext       = { 0, 0 };
        float[] posAux        = { 0, 0 };
        float[] tanInit       = { 0, 0 };
        float[] tanInitAux    = { 0, 0 };
        float[] tanNext       = { 0, 0 };
        float[] tanAnterior   = { 0, 0 };
        float[] tanPosterior  = { 0, 0 };

        PathMeasure measure;
        Caminho caminho = new Caminho();
        // pontos de controle da curva
        Stack<float[]> controlPoint1;
        // ponto de junção para curva
        float[] pontoJuncao;
        float[] pontoJuncaoMedio;
        Ponto initLine;
        Ponto vetorA;
        // graus para auxiliar o controle das retas
        double graus;
        double grausReta;
        // posição atual no path
        float pIProximo;
        // posição anterior, base para a próxima posição
        float pIProximoAnterior = 0;
        // posição do último ponto inserido
        float pHInicial = mPrecision;
        float pJuncao;
        float meioStep;
        // semAcerto counts consecutive passes that made no progress and is reset when the step is
        // restored or after a forced jump. acertos counts every such pass in the contour and is
        // never reset.
        int semAcerto = 0;
        int acertos = 0;

        // forceClosed is false, so isClosed reports only what the contour itself declares.
        // getPathsOfPath has already closed the contours that were closed in the source.
        measure = new PathMeasure(mPath, false);
        // obtendo o tamanho do path para calcular o step
        float mPathLength = measure.getLength();
        // The closed flag decides, after the loop, whether a final segment back to the first Ponto
        // is built.
        caminho.setPathClosed(measure.isClosed());

        // mStepBase keeps the shared step so that every exit, including the null return, can put
        // mStep back.
        float mStepBase = mStep;
        // apenas para melhorar a precisão de polígonos com poucos pontos
        if (mPathLength/step < 100) {
            // Example: a length of 20 with step 0.5 gives only 40 steps, so step becomes 0.2. The
            // static mStep is overwritten too while this contour is traced, and its previous value
            // is put back before returning.
            step        = mPathLength/100f;
            mStep       = step;
        }

        // pegando primeira coordenada
        measure.getPosTan(0, posInit, null);
        // The first anchor is always the contour start at distance 0. The Caminho is therefore
        // never empty, and every lastElement call below has a Ponto to return.
        vetorA = new Ponto(posInit[0], posInit[1], nDensity);
        caminho.getPontos().add(vetorA);

        // obtendo as tangentes logo após a posição inicial para calcular o ângulo de entrada
        measure.getPosTan(mPrecision, null, tanInit);
        // tanInit and tanAnterior are sampled 0.01 apart near the start. On a straight start they
        // are equal, which the end-of-line test below depends on.
        measure.getPosTan(0.02f, null, tanAnterior);

        // Each advance is measured from pIProximoAnterior, not pIProximo. This lets the branches
        // move pIProximo back to an anchor while the bottom of the loop decides where the next
        // sample goes. Sampling stops 0.01 short of the end.
        for (pIProximo = step; pIProximo < mPathLength - mPrecision; pIProximo = pIProximoAnterior + step) {
            meioStep = step / 2;
            // The halfway sample supplies tanInitAux, the middle tangent that the S-bend test
            // compares with tanInit and tanNext.
            measure.getPosTan(pIProximo - meioStep, posInitAux, tanInitAux);
            measure.getPosTan(pIProximo, posNext, tanNext);

            // The tests run in this order. Exactly equal tangents mean nothing changed. A tangent
            // component crossing zero means the direction crossed an axis. A component that is
            // lower, or higher, at the halfway sample than at both ends means an S bend. Anything
            // else is checked for the end or start of a straight run, or for a turn larger than
            // angleSize.
            if (tanInit[0] == tanNext[0] && tanInit[1] == tanNext[1]) {
                // There is nothing to anchor, so only the reference tangent moves along.
                tanAnterior[0] = tanNext[0];
                tanAnterior[1] = tanNext[1];
            } else if ((tanInit[0] < 0 && tanNext[0] >= 0) || (tanInit[1] < 0 && tanNext[1] >= 0) ||
                    (tanInit[0] >= 0 && tanNext[0] < 0) || (tanInit[1] >= 0 && tanNext[1] < 0)) {
                // a tangente mudou de sinal
                pontoJuncao = getJunctionPointPrecision(pIProximo - step, meioStep, tanInit, tanAnterior,
                        tanInitAux, tanNext, measure, CHANGE_DIRECT_NEXT);
                // A junction array holds its arc position at [0], the anchor at [1] and [2], and
                // the tangent at the start of the final window at [5] and [6]. The sample position
                // jumps to that arc position.
                if (pontoJuncao != null) {
                    pIProximo = pontoJuncao[0];
                    // The turn from the last anchor's tangent to the junction tangent, in radians,
                    // between 0 and PI.
                    graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                    // A turn of more than 45 degrees gets a halfway anchor first, placed where the
                    // turn reaches half of its total.
                    if (graus > pi45) {
                        // encontrando o ponto médio
                        angleMiddle = graus / 2;
                        // The search starts at the last anchor with half the distance to the
                        // junction as subDif, so the bisection covers the whole stretch. Example:
                        // anchors at 10 and 14 give subDif 2 and a first probe at 12.
                        pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pIProximo - pHInicial) / 2, tanInit, tanAnterior,
                                tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                        if (pontoJuncaoMedio != null) {
                            posInitAux[0] = pontoJuncaoMedio[1];
                            posInitAux[1] = pontoJuncaoMedio[2];
                            // The halfway anchor's controls come from the last anchor and its
                            // tangent, together with the position and tangent found halfway.
                            controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                            vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            // A two-element result, from parallel tangents, holds only the two
                            // controls. A four-element result holds start, control, control and
                            // end, so its controls are elements 1 and 2. The first control belongs
                            // to the earlier Ponto, the second to the new one.
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            // The halfway anchor becomes the start of the curve to the junction,
                            // so pHInicial, posInit and tanInit all move to it.
                            caminho.getPontos().add(vetorA);
                            pHInicial = pontoJuncaoMedio[0];
                            measure.getPosTan(pHInicial, posInit, tanInit);
                        } else {
                            // With no halfway anchor, the curve runs directly from the last anchor
                            // to the junction.
                            tanAnterior[0] = tanNext[0];
                            tanAnterior[1] = tanNext[1];
                        }
                    }
                    // fazendo a curva
                    posNext[0] = pontoJuncao[1];
                    posNext[1] = pontoJuncao[2];
                    // posNext now holds the junction anchor. getPointsCubicTo returns an empty
                    // stack when the two tangent lines meet behind either endpoint.
                    controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                    // Retries are limited. Once semAcerto reaches 5, the else branch adds the
                    // point even with an empty stack; neither size case then runs, so the segment
                    // gets no controls and the previous Ponto is not marked as a curve.
                    if (controlPoint1.isEmpty() && semAcerto < 5) {
                        // sem curva possível: volta ao último ponto com a metade do step
                        mStepEnd = pIProximo;
                        // Tracing restarts from the last anchor at half the step, and mStepEnd
                        // marks where the bottom of the loop restores the normal step. Example:
                        // with step 0.5 and an anchor at 11.8, a failure at 12.3 resamples from
                        // 11.8 in steps of 0.25, first at 12.05, until sampling passes 12.3.
                        pIProximo = pHInicial;
                        step = meioStep;
                    } else {
                        // The curve is accepted: the new Ponto goes at the junction anchor, after
                        // the controls are set.
                        vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                        initLine = caminho.getPontos().lastElement();
                        if (controlPoint1.size() == 2) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                        } else if (controlPoint1.size() == 4) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                        }
                        caminho.getPontos().add(vetorA);
                    }
                    // The next stretch is measured from the new anchor, or from the old one on a
                    // retry. tanAnterior is read 0.01 further on, so a straight run after the
                    // anchor shows up as equal to tanInit.
                    measure.getPosTan(pIProximo, posInit, tanInit);
                    measure.getPosTan(pIProximo + mPrecision, posAux, tanAnterior);
                    // pHInicial holds the arc position of the latest anchor. Halfway searches and
                    // retries start from it.
                    pHInicial = pIProximo;
                } else {
                    // No junction could be found, so the step is treated as a plain continuation.
                    tanAnterior[0] = tanNext[0];
                    tanAnterior[1] = tanNext[1];
                }
            } else if ((tanInit[0] > tanInitAux[0] && tanInitAux[0] < tanNext[0]) ||
                    (tanInit[1] > tanInitAux[1] && tanInitAux[1] < tanNext[1]) ||
                    (tanInit[0] < tanInitAux[0] && tanInitAux[0] > tanNext[0]) ||
                    (tanInit[1] < tanInitAux[1] && tanInitAux[1] > tanNext[1])) {
                // a curva mudou de sentido (curva em S)
                if (getAngleTangents(Math.atan2(tanAnterior[1], tanAnterior[0]), Math.atan2(tanNext[1], tanNext[0])) > angleSize) {
                    // The S bend turned more than angleSize since tanAnterior. The search looks
                    // for where that turn exceeds angleSize, or where a tangent component reaches
                    // an extreme.
                    pontoJuncao = getJunctionPointPrecision(pIProximo - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, ANGLE_SIZE);
                    if (pontoJuncao != null) {
                        // Unlike the sign-change case, the sample position does not move yet.
                        // pJuncao keeps the junction position until the anchor is accepted.
                        pJuncao = pontoJuncao[0];
                        graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                        if (graus > pi45) {
                            // encontrando o ponto médio
                            angleMiddle = graus / 2;
                            pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pJuncao - pHInicial) / 2, tanInit, tanAnterior,
                                    tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                            if (pontoJuncaoMedio != null) {
                                posInitAux[0] = pontoJuncaoMedio[1];
                                posInitAux[1] = pontoJuncaoMedio[2];
                                controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pontoJuncaoMedio[0];
                                measure.getPosTan(pHInicial, posInit, tanInit);
                            } else {
                                tanAnterior[0] = tanNext[0];
                                tanAnterior[1] = tanNext[1];
                            }
                        }
                        // fazendo a curva
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        // On an empty result only the step is halved. pHInicial stays put, and the
                        // pIProximo = pHInicial below sends sampling back to the last anchor.
                        if (controlPoint1.isEmpty() && semAcerto < 5) {
                            mStepEnd = pJuncao;
                            step = meioStep;
                        } else {
                            vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                            // Accepted: the junction's own arc position becomes the new anchor
                            // position.
                            pHInicial = pJuncao;
                        }
                        measure.getPosTan(pHInicial, posInit, tanInit);
                        measure.getPosTan(pHInicial + mPrecision, posAux, tanAnterior);
                        // Sampling resumes from the anchor, whether it is new or unchanged.
                        pIProximo = pHInicial;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                } else {
                    // A gentle S bend. The search looks for where a tangent component stops rising
                    // or falling, testing each probe's tangent in tanInitAux, which this call
                    // overwrites.
                    pontoJuncao = getJunctionPointPrecision(pIProximo - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, CHANGE_CURVE_S);
                    if (pontoJuncao != null) {
                        graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                        if (graus > pi45) {
                            // encontrando o ponto médio
                            angleMiddle = graus / 2;
                            pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pIProximo - pHInicial) / 2, tanInit, tanAnterior,
                                    tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                            if (pontoJuncaoMedio != null) {
                                posInitAux[0] = pontoJuncaoMedio[1];
                                posInitAux[1] = pontoJuncaoMedio[2];
                                controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pontoJuncaoMedio[0];
                                measure.getPosTan(pHInicial, posInit, tanInit);
                            } else {
                                tanAnterior[0] = tanNext[0];
                                tanAnterior[1] = tanNext[1];
                            }
                        }
                        // fazendo a curva
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        if (controlPoint1.isEmpty() && semAcerto < 5) {
                            // Here the retry limit is the sample position rather than the junction
                            // position.
                            mStepEnd = pIProximo;
                            step = meioStep;
                        } else {
                            vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                            // The recorded anchor position is the sample position pIProximo, while
                            // the added Ponto sits at the junction anchor found earlier.
                            pHInicial = pIProximo;
                        }
                        measure.getPosTan(pHInicial, posInit, tanInit);
                        measure.getPosTan(pHInicial + mPrecision, posAux, tanAnterior);
                        pIProximo = pHInicial;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                }
            } else {
                // The tangent just past the sample, compared with tanNext to detect a straight run
                // that begins at the sample.
                measure.getPosTan(pIProximo + mPrecision, null, tanPosterior);
                // tanAnterior equal to tanInit means the stretch from the last anchor was straight
                // and has now bent, so the line ends inside this step.
                if (tanAnterior[0] == tanInit[0] && tanAnterior[1] == tanInit[1]) {
                    // final de uma reta
                    pontoJuncao = getJunctionPointPrecision(pIProximo - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, END_LINE);
                    if (pontoJuncao != null) {
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        // At the end of a straight run the point is always added, with no
                        // 45-degree split and no retry on an empty result.
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                        initLine = caminho.getPontos().lastElement();
                        if (controlPoint1.size() == 2) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                        } else if (controlPoint1.size() == 4) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                        }
                        caminho.getPontos().add(vetorA);
                        // Sampling continues from the end of the straight run.
                        pIProximo = pontoJuncao[0];
                        measure.getPosTan(pIProximo, posInit, tanInit);
                        measure.getPosTan(pIProximo + mPrecision, posAux, tanAnterior);
                        pHInicial = pIProximo;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                } else if (tanNext[0] == tanPosterior[0] && tanNext[1] == tanPosterior[1]) {
                    // início de uma reta
                    pontoJuncao = getJunctionPointPrecision(pIProximo - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, START_LINE);
                    // Start of a straight run, since the tangent is constant just past the sample.
                    // The search finds the first position whose tangent equals tanNext.
                    if (pontoJuncao != null) {
                        pIProximo = pontoJuncao[0];
                        graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                        if (graus > pi45) {
                            // encontrando o ponto médio
                            angleMiddle = graus / 2;
                            pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pIProximo - pHInicial) / 2, tanInit, tanAnterior,
                                    tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                            if (pontoJuncaoMedio != null) {
                                posInitAux[0] = pontoJuncaoMedio[1];
                                posInitAux[1] = pontoJuncaoMedio[2];
                                controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pontoJuncaoMedio[0];
                                measure.getPosTan(pHInicial, posInit, tanInit);
                            } else {
                                tanAnterior[0] = tanNext[0];
                                tanAnterior[1] = tanNext[1];
                            }
                        }
                        // fazendo a curva
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        if (controlPoint1.isEmpty() && semAcerto < 5) {
                            // This is the same retry as for a sign change: back to the last anchor
                            // at half the step.
                            mStepEnd = pIProximo;
                            pIProximo = pHInicial;
                            step = meioStep;
                        } else {
                            vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                        }
                        measure.getPosTan(pIProximo, posInit, tanInit);
                        measure.getPosTan(pIProximo + mPrecision, posAux, tanAnterior);
                        pHInicial = pIProximo;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                } else {
                    // verificar se o ângulo só aumentou para fazer retas mais longas
                    grausReta = getAngleTangents(Math.atan2(tanAnterior[1], tanAnterior[0]), Math.atan2(tanNext[1], tanNext[0]));
                    // The bend has built up past 22.5 degrees since tanAnterior without any
                    // earlier case firing, so an anchor goes where the turn crosses that limit.
                    if (grausReta > angleSize) {
                        // ANGLE_SIZE moves tanAnterior forward in place while its probes stay
                        // within the limit. After this call tanAnterior may therefore hold a
                        // tangent from inside this step.
                        pontoJuncao = getJunctionPointPrecision(pIProximo - step, meioStep, tanInit, tanAnterior,
                                tanInitAux, tanNext, measure, ANGLE_SIZE);
                        if (pontoJuncao != null) {
                            pJuncao = pontoJuncao[0];
                            graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                            if (graus > pi45) {
                                // encontrando o ponto médio
                                angleMiddle = graus / 2;
                                pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pJuncao - pHInicial) / 2, tanInit, tanAnterior,
                                        tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                                if (pontoJuncaoMedio != null) {
                                    posInitAux[0] = pontoJuncaoMedio[1];
                                    posInitAux[1] = pontoJuncaoMedio[2];
                                    controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                    vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                    initLine = caminho.getPontos().lastElement();
                                    if (controlPoint1.size() == 2) {
                                        initLine.setCurve(true);
                                        initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                        vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    } else if (controlPoint1.size() == 4) {
                                        initLine.setCurve(true);
                                        initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                        vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                    }
                                    caminho.getPontos().add(vetorA);
                                    pHInicial = pontoJuncaoMedio[0];
                                    measure.getPosTan(pHInicial, posInit, tanInit);
                                } else {
                                    tanAnterior[0] = tanNext[0];
                                    tanAnterior[1] = tanNext[1];
                                }
                            }
                            // fazendo a curva
                            posNext[0] = pontoJuncao[1];
                            posNext[1] = pontoJuncao[2];
                            controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                            if (controlPoint1.isEmpty() && semAcerto < 5) {
                                // As in the S-bend case, only the step is halved here, and
                                // sampling returns to the last anchor through the pIProximo =
                                // pHInicial below.
                                mStepEnd = pJuncao;
                                step = meioStep;
                            } else {
                                vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pJuncao;
                            }
                            measure.getPosTan(pHInicial, posInit, tanInit);
                            measure.getPosTan(pHInicial + mPrecision, posAux, tanAnterior);
                            pIProximo = pHInicial;
                        } else {
                            tanAnterior[0] = tanNext[0];
                            tanAnterior[1] = tanNext[1];
                        }
                    }
                    // A turn of essentially zero since tanAnterior restores the normal step and
                    // moves the base up to pIProximo. Otherwise, when the turn stayed within
                    // angleSize, tanAnterior follows tanNext.
                    if (grausReta < 0.000001) {
                        step = mStep;
                        pIProximoAnterior = pIProximo;
                    } else if (grausReta <= angleSize) {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                }
            }

            // After a halved retry, the normal step comes back only once sampling has reached
            // mStepEnd, the position that failed.
            if (pIProximo >= mStepEnd && step < mStep) {
                // passou do trecho subdividido: volta ao step normal
                pIProximoAnterior = pIProximo;
                step = mStep;
                semAcerto = 0;
            } else {
                // A pass that ended at or behind the previous base made no progress. Branches that
                // reset pIProximo to an anchor land here.
                if (pIProximo == pIProximoAnterior || pIProximo < pIProximoAnterior) {
                    semAcerto = semAcerto + 1;
                    acertos = acertos + 1;
                    // Hard limit: the 101st pass without progress in this contour abandons it.
                    // mStep is restored so the next contour starts from the shared value, and
                    // FormaToVetor and FormaToStroke then leave this contour out.
                    if (acertos > 100) {
                        mStep = mStepBase;
                        return null;
                    }
                }
                // More than five passes in a row without progress force the trace forward: the
                // base jumps one full step ahead and the next step is 0.1 shorter. Example: with
                // mStep 0.5 at position 7.0, the base becomes 7.5 and the next sample falls at
                // 7.9.
                if (semAcerto > 5) {
                    pIProximoAnterior = pIProximo + mStep;
                    step = mStep - 0.1F;
                    semAcerto = 0;
                } else {
                    // The normal case: the next sample lies one step past where this pass ended.
                    pIProximoAnterior = pIProximo;
                }
            }
        }

        // sendo um poligono fechado, irá conectar o ponto inicial com o final
        if (caminho.isPathClosed) {
            // For a closed contour the end position is the start position, so the tangent at
            // mPathLength describes the join back to the first Ponto.
            measure.getPosTan(mPathLength, posNext, tanNext);
            graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(tanNext[1],tanNext[0]));
            // If the last anchor's tangent and the end tangent differ by more than 45 degrees, an
            // extra anchor goes where the turn first exceeds 45 degrees. It is searched from the
            // last anchor across the remaining length.
            if (graus > pi45) {
                // como a mudança é muito descontínua, teremos que pegar o ponto médio
                pontoJuncao = getJunctionPointPrecision(pHInicial, (mPathLength - pHInicial) / 2, tanInit, tanAnterior,
                        tanInitAux, tanNext, measure, ANGLE_MIDDLE_45);
                // When the search finds nothing, the closing curve runs directly from the last
                // anchor.
                if (pontoJuncao != null) {
                    posNext[0] = pontoJuncao[1];
                    posNext[1] = pontoJuncao[2];
                    controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                    vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                    initLine = caminho.getPontos().lastElement();
                    if (controlPoint1.size() == 2) {
                        initLine.setCurve(true);
                        initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                        vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                    } else if (controlPoint1.size() == 4) {
                        initLine.setCurve(true);
                        initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                        vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                    }
                    caminho.getPontos().add(vetorA);
                    // The closing curve then starts from this extra anchor and its tangent.
                    measure.getPosTan(pontoJuncao[0], posInit, tanInit);
                    measure.getPosTan(mPathLength, posNext, tanNext);
                }
            }

            // montando as curvas
            // obtendo a última curva
            Ponto lastVetor  = caminho.getPontos().firstElement();
            // lastVetor is the first Ponto and firstVetor the last one. The closing segment runs
            // from the last anchor to the contour's end, the first Ponto's position, so the first
            // control goes on the last Ponto and the second on the first.
            Ponto firstVetor = caminho.getPontos().lastElement();
            // tanNext is passed directly and is negated in place by getPointsCubicTo. Nothing
            // reads it afterwards.
            controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, tanNext);
            if (controlPoint1.size() == 2) {
                firstVetor.setCurve(true);
                firstVetor.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                lastVetor.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
            } else if (controlPoint1.size() == 4) {
                firstVetor.setCurve(true);
                firstVetor.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                lastVetor.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
            }
        }
        // Restores the shared step in case it was lowered for a short contour.
        mStep = mStepBase;
        return caminho;
    }

    /**
     * Traces like getCaminhoOfPath, with pos used both as the first sample and as the starting
     * step. Tangent samples are offset by 1 instead of 0.01 and 0.02, the step is not shortened
     * for short contours, and the passes without progress have no limit, so the result is never
     * null. pHInicial starts at 1 although the first Ponto is at 0.
     */
    public static Caminho getCaminhoOfPathFree(Path mPath, float pos, float nDensity) {

        float[] posInit         = { 0, 0 };
        float[] posInitAux      = { 0, 0 };
        float[] posNext         = { 0, 0 };
        float[] posAux          = { 0, 0 };
        float[] tanInit         = { 0, 0 };
        float[] tanInitAux      = { 0, 0 };
        float[] tanNext         = { 0, 0 };
        float[] tanAnterior     = { 0, 0 };
        float[] tanPosterior    = { 0, 0 };

        PathMeasure measure;
        Caminho caminho = new Caminho();
        // pontos de controle da curva
        Stack<float[]> controlPoint1;
        // ponto de junção para curva
        float[] pontoJuncao;
        float[] pontoJuncaoMedio;
        Ponto initLine;
        Ponto vetorA;
        // After a retry or a forced jump, step switches to values derived from the static mStep,
        // not from pos.
        float step  = pos;
        // graus para auxiliar o controle das retas
        double graus;
        // posição anterior, base para a próxima posição
        float pIProximoAnterior = 0;
        // posição do último ponto inserido
        float pHInicial = 1;
        // pJuncao carries the junction position in the S-bend case until the anchor is accepted.
        float pJuncao;
        float meioStep;
        int semAcerto = 0;

        measure = new PathMeasure(mPath, false);
        // obtendo o tamanho do path para calcular o step
        float mPathLength = measure.getLength();
        caminho.setPathClosed(measure.isClosed());

        // pegando primeira coordenada
        measure.getPosTan(0, posInit, null);
        vetorA = new Ponto(posInit[0], posInit[1], nDensity);
        caminho.getPontos().add(vetorA);

        // obtendo as tangentes logo após a posição inicial para calcular o ângulo de entrada
        measure.getPosTan(1, null, tanInit);
        // The reference tangents are taken at distances 1 and 2, one unit apart instead of 0.01.
        measure.getPosTan(2, null, tanAnterior);

        // Sampling stops one unit short of the end. A contour no longer than pos plus one unit is
        // never sampled.
        for (; pos < mPathLength - 1; pos = pIProximoAnterior + step) {
            meioStep = step / 2;
            measure.getPosTan(pos - meioStep, posInitAux, tanInitAux);
            measure.getPosTan(pos, posNext, tanNext);

            if (tanInit[0] == tanNext[0] && tanInit[1] == tanNext[1]) {
                tanAnterior[0] = tanNext[0];
                tanAnterior[1] = tanNext[1];
            } else if ((tanInit[0] < 0 && tanNext[0] >= 0) || (tanInit[1] < 0 && tanNext[1] >= 0) ||
                    (tanInit[0] >= 0 && tanNext[0] < 0) || (tanInit[1] >= 0 && tanNext[1] < 0)) {
                // a tangente mudou de sinal
                pontoJuncao = getJunctionPointPrecision(pos - step, meioStep, tanInit, tanAnterior,
                        tanInitAux, tanNext, measure, CHANGE_DIRECT_NEXT);
                if (pontoJuncao != null) {
                    // As in getCaminhoOfPath, the sign-change case moves the sample to the
                    // junction position right away.
                    pos = pontoJuncao[0];
                    graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                    if (graus > pi45) {
                        // encontrando o ponto médio
                        angleMiddle = graus / 2;
                        pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pos - pHInicial) / 2, tanInit, tanAnterior,
                                tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                        if (pontoJuncaoMedio != null) {
                            posInitAux[0] = pontoJuncaoMedio[1];
                            posInitAux[1] = pontoJuncaoMedio[2];
                            controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                            vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                            pHInicial = pontoJuncaoMedio[0];
                            measure.getPosTan(pHInicial, posInit, tanInit);
                        } else {
                            tanAnterior[0] = tanNext[0];
                            tanAnterior[1] = tanNext[1];
                        }
                    }
                    // fazendo a curva
                    posNext[0] = pontoJuncao[1];
                    posNext[1] = pontoJuncao[2];
                    controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                    if (controlPoint1.isEmpty() && semAcerto < 5) {
                        // sem curva possível: volta ao último ponto com a metade do step
                        mStepEnd = pos;
                        // The retry shares the static mStepEnd with getCaminhoOfPath, so the two
                        // methods write the same field.
                        pos = pHInicial;
                        step = meioStep;
                    } else {
                        vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                        initLine = caminho.getPontos().lastElement();
                        if (controlPoint1.size() == 2) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                        } else if (controlPoint1.size() == 4) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                        }
                        caminho.getPontos().add(vetorA);
                    }
                    measure.getPosTan(pos, posInit, tanInit);
                    // tanAnterior is read one unit past the anchor, so that a straight run
                    // starting there shows up as equal to tanInit.
                    measure.getPosTan(pos + 1, posAux, tanAnterior);
                    pHInicial = pos;
                } else {
                    tanAnterior[0] = tanNext[0];
                    tanAnterior[1] = tanNext[1];
                }
            } else if ((tanInit[0] > tanInitAux[0] && tanInitAux[0] < tanNext[0]) ||
                    (tanInit[1] > tanInitAux[1] && tanInitAux[1] < tanNext[1]) ||
                    (tanInit[0] < tanInitAux[0] && tanInitAux[0] > tanNext[0]) ||
                    (tanInit[1] < tanInitAux[1] && tanInitAux[1] > tanNext[1])) {
                // a curva mudou de sentido (curva em S)
                if (getAngleTangents(Math.atan2(tanAnterior[1], tanAnterior[0]), Math.atan2(tanNext[1], tanNext[0])) > angleSize) {
                    pontoJuncao = getJunctionPointPrecision(pos - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, ANGLE_SIZE);
                    if (pontoJuncao != null) {
                        pJuncao = pontoJuncao[0];
                        graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                        if (graus > pi45) {
                            // encontrando o ponto médio
                            angleMiddle = graus / 2;
                            pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pJuncao - pHInicial) / 2, tanInit, tanAnterior,
                                    tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                            if (pontoJuncaoMedio != null) {
                                posInitAux[0] = pontoJuncaoMedio[1];
                                posInitAux[1] = pontoJuncaoMedio[2];
                                controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pontoJuncaoMedio[0];
                                measure.getPosTan(pHInicial, posInit, tanInit);
                            } else {
                                tanAnterior[0] = tanNext[0];
                                tanAnterior[1] = tanNext[1];
                            }
                        }
                        // fazendo a curva
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        if (controlPoint1.isEmpty() && semAcerto < 5) {
                            mStepEnd = pJuncao;
                            step = meioStep;
                        } else {
                            vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                            pHInicial = pJuncao;
                        }
                        measure.getPosTan(pHInicial, posInit, tanInit);
                        // The reference tangent after an S-bend anchor is also read one unit
                        // further on.
                        measure.getPosTan(pHInicial + 1, posAux, tanAnterior);
                        pos = pHInicial;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                } else {
                    pontoJuncao = getJunctionPointPrecision(pos - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, CHANGE_CURVE_S);
                    if (pontoJuncao != null) {
                        graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                        if (graus > pi45) {
                            // encontrando o ponto médio
                            angleMiddle = graus / 2;
                            pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pos - pHInicial) / 2, tanInit, tanAnterior,
                                    tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                            if (pontoJuncaoMedio != null) {
                                posInitAux[0] = pontoJuncaoMedio[1];
                                posInitAux[1] = pontoJuncaoMedio[2];
                                controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pontoJuncaoMedio[0];
                                measure.getPosTan(pHInicial, posInit, tanInit);
                            } else {
                                tanAnterior[0] = tanNext[0];
                                tanAnterior[1] = tanNext[1];
                            }
                        }
                        // fazendo a curva
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        if (controlPoint1.isEmpty() && semAcerto < 5) {
                            // The retry limit here is the sample position, as in getCaminhoOfPath.
                            mStepEnd = pos;
                            step = meioStep;
                        } else {
                            vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                            // As in getCaminhoOfPath, the recorded anchor position is the sample
                            // position, not the junction's.
                            pHInicial = pos;
                        }
                        measure.getPosTan(pHInicial, posInit, tanInit);
                        measure.getPosTan(pHInicial + 1, posAux, tanAnterior);
                        pos = pHInicial;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                }
            } else {
                measure.getPosTan(pos + 1, null, tanPosterior);
                if (tanAnterior[0] == tanInit[0] && tanAnterior[1] == tanInit[1]) {
                    // final de uma reta
                    pontoJuncao = getJunctionPointPrecision(pos - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, END_LINE);
                    if (pontoJuncao != null) {
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                        initLine = caminho.getPontos().lastElement();
                        if (controlPoint1.size() == 2) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                        } else if (controlPoint1.size() == 4) {
                            initLine.setCurve(true);
                            initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                        }
                        caminho.getPontos().add(vetorA);
                        // Sampling continues from the end of the straight run.
                        pos = pontoJuncao[0];
                        measure.getPosTan(pos, posInit, tanInit);
                        measure.getPosTan(pos + 1, posAux, tanAnterior);
                        pHInicial = pos;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                } else if (tanNext[0] == tanPosterior[0] && tanNext[1] == tanPosterior[1]) {
                    // início de uma reta
                    pontoJuncao = getJunctionPointPrecision(pos - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, START_LINE);
                    if (pontoJuncao != null) {
                        pos = pontoJuncao[0];
                        graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                        if (graus > pi45) {
                            // encontrando o ponto médio
                            angleMiddle = graus / 2;
                            pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pos - pHInicial) / 2, tanInit, tanAnterior,
                                    tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                            if (pontoJuncaoMedio != null) {
                                posInitAux[0] = pontoJuncaoMedio[1];
                                posInitAux[1] = pontoJuncaoMedio[2];
                                controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pontoJuncaoMedio[0];
                                measure.getPosTan(pHInicial, posInit, tanInit);
                            } else {
                                tanAnterior[0] = tanNext[0];
                                tanAnterior[1] = tanNext[1];
                            }
                        }
                        // fazendo a curva
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        if (controlPoint1.isEmpty() && semAcerto < 5) {
                            // On an empty result sampling goes back to the last anchor at half the
                            // step.
                            mStepEnd = pos;
                            pos = pHInicial;
                            step = meioStep;
                        } else {
                            vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                        }
                        measure.getPosTan(pos, posInit, tanInit);
                        measure.getPosTan(pos + 1, posAux, tanAnterior);
                        pHInicial = pos;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                } else if (getAngleTangents(Math.atan2(tanAnterior[1], tanAnterior[0]), Math.atan2(tanNext[1], tanNext[0])) > angleSize) {
                    // verificar se o ângulo só aumentou para fazer retas mais longas
                    pontoJuncao = getJunctionPointPrecision(pos - step, meioStep, tanInit, tanAnterior,
                            tanInitAux, tanNext, measure, ANGLE_SIZE);
                    // Unlike getCaminhoOfPath, this case moves pos to the junction at once, and on
                    // an empty result resets it to the last anchor.
                    if (pontoJuncao != null) {
                        pos = pontoJuncao[0];
                        graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(pontoJuncao[6],pontoJuncao[5]));
                        if (graus > pi45) {
                            // encontrando o ponto médio
                            angleMiddle = graus / 2;
                            pontoJuncaoMedio = getJunctionPointPrecision(pHInicial, (pos - pHInicial) / 2, tanInit, tanAnterior,
                                    tanInitAux, tanNext, measure, ANGLE_MIDDLE_TOTAL);
                            if (pontoJuncaoMedio != null) {
                                posInitAux[0] = pontoJuncaoMedio[1];
                                posInitAux[1] = pontoJuncaoMedio[2];
                                controlPoint1 = getPointsCubicTo(posInit, posInitAux, tanInit, new float[] {pontoJuncaoMedio[5], pontoJuncaoMedio[6]});
                                vetorA = new Ponto(posInitAux[0], posInitAux[1], nDensity);
                                initLine = caminho.getPontos().lastElement();
                                if (controlPoint1.size() == 2) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                } else if (controlPoint1.size() == 4) {
                                    initLine.setCurve(true);
                                    initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                    vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                                }
                                caminho.getPontos().add(vetorA);
                                pHInicial = pontoJuncaoMedio[0];
                                measure.getPosTan(pHInicial, posInit, tanInit);
                            } else {
                                tanAnterior[0] = tanNext[0];
                                tanAnterior[1] = tanNext[1];
                            }
                        }
                        // fazendo a curva
                        posNext[0] = pontoJuncao[1];
                        posNext[1] = pontoJuncao[2];
                        controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                        if (controlPoint1.isEmpty() && semAcerto < 5) {
                            mStepEnd = pos;
                            pos = pHInicial;
                            step = meioStep;
                        } else {
                            vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                            initLine = caminho.getPontos().lastElement();
                            if (controlPoint1.size() == 2) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                            } else if (controlPoint1.size() == 4) {
                                initLine.setCurve(true);
                                initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                                vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                            }
                            caminho.getPontos().add(vetorA);
                        }
                        measure.getPosTan(pos, posInit, tanInit);
                        measure.getPosTan(pos + 1, posAux, tanAnterior);
                        pHInicial = pos;
                    } else {
                        tanAnterior[0] = tanNext[0];
                        tanAnterior[1] = tanNext[1];
                    }
                } else {
                    // A small turn: tanAnterior follows along, and there is no zero-turn reset of
                    // the step as in getCaminhoOfPath.
                    tanAnterior[0] = tanNext[0];
                    tanAnterior[1] = tanNext[1];
                }
            }

            if (pos >= mStepEnd && step < mStep) {
                // passou do trecho subdividido: volta ao step normal
                pIProximoAnterior = pos;
                step = mStep;
                semAcerto = 0;
            } else {
                // A pass with no forward progress counts as a miss. More than five such passes
                // in a row force the jump ahead.
                if (pos <= pIProximoAnterior) {
                    semAcerto = semAcerto + 1;
                }
                // There is no counter like acertos here, so this jump is the only response to
                // repeated passes without progress.
                if (semAcerto > 5) {
                    pIProximoAnterior = pos + mStep;
                    step = mStep - 0.1F;
                    semAcerto = 0;
                } else {
                    pIProximoAnterior = pos;
                }
            }
        }

        // sendo um poligono fechado, irá conectar o ponto inicial com o final
        if (caminho.isPathClosed) {
            // The closing stage repeats getCaminhoOfPath's: an optional 45-degree anchor, then a
            // curve back to the first Ponto.
            measure.getPosTan(mPathLength, posNext, tanNext);
            graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(tanNext[1],tanNext[0]));
            if (graus > pi45) {
                // como a mudança é muito descontínua, teremos que pegar o ponto médio
                pontoJuncao = getJunctionPointPrecision(pHInicial, (mPathLength - pHInicial) / 2, tanInit, tanAnterior,
                        tanInitAux, tanNext, measure, ANGLE_MIDDLE_45);
                if (pontoJuncao != null) {
                    posNext[0] = pontoJuncao[1];
                    posNext[1] = pontoJuncao[2];
                    controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, new float[] {pontoJuncao[5], pontoJuncao[6]});
                    vetorA = new Ponto(posNext[0], posNext[1], nDensity);
                    initLine = caminho.getPontos().lastElement();
                    if (controlPoint1.size() == 2) {
                        initLine.setCurve(true);
                        initLine.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                        vetorA.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                    } else if (controlPoint1.size() == 4) {
                        initLine.setCurve(true);
                        initLine.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                        vetorA.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
                    }
                    caminho.getPontos().add(vetorA);
                    measure.getPosTan(pontoJuncao[0], posInit, tanInit);
                    measure.getPosTan(mPathLength, posNext, tanNext);
                }
            }

            // montando as curvas
            // obtendo a última curva
            Ponto lastVetor  = caminho.getPontos().firstElement();
            Ponto firstVetor = caminho.getPontos().lastElement();
            // tanNext is negated in place by this call and is not read again.
            controlPoint1 = getPointsCubicTo(posInit, posNext, tanInit, tanNext);
            if (controlPoint1.size() == 2) {
                firstVetor.setCurve(true);
                firstVetor.getControl_Point1().setPoint(controlPoint1.get(0)[0], controlPoint1.get(0)[1]);
                lastVetor.getControl_Point2().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
            } else if (controlPoint1.size() == 4) {
                firstVetor.setCurve(true);
                firstVetor.getControl_Point1().setPoint(controlPoint1.get(1)[0], controlPoint1.get(1)[1]);
                lastVetor.getControl_Point2().setPoint(controlPoint1.get(2)[0], controlPoint1.get(2)[1]);
            }
        }
        // For an open contour that was never sampled, the Caminho holds only its start point.
        return caminho;
    }

    // Método para retornar a diferença de ângulo entre as duas tangentes, em radianos
    private static double getAngleTangents(double tgAtual, double tgAnterior) {
        // The inputs are atan2 results in (-PI, PI]. With equal signs the result is the absolute
        // difference, e.g. 0.5 and 0.2 give 0.3. With opposite signs it is the absolute
        // difference wrapped into [0, PI]. The result is never negative.
        if (tgAnterior < 0 && tgAtual < 0 || tgAnterior >= 0 && tgAtual >= 0) {
            return Math.abs(tgAnterior - tgAtual);
        }
        // Example of the wrapped case: 3.0 and -3.0 differ by 6.0, which exceeds PI, so the result
        // is 2*PI - 6.0, about 0.28.
        double diff = Math.abs(tgAnterior - tgAtual);
        return (diff > Math.PI) ? 2 * Math.PI - diff : diff;
    }

    // Método para criar um vetor a partir da forma
    public static Vetor copyFormaToVector(Forma forma) {
        // Builds a new Vetor. An Imagem source is attached as the image itself, and a Vetor source
        // passes on its mImagem when it has one; copyProperties then transfers the remaining
        // properties.
        Vetor vetor = new Vetor();
        if (forma instanceof Imagem) {
            vetor.setImagem((Imagem) forma);
        }
        if (forma instanceof Vetor) {
            Vetor formaCopy = (Vetor) forma;
            if (formaCopy.mImagem != null) {
                vetor.setImagem(formaCopy.mImagem);
            }
        }
        forma.copyProperties(vetor);
        return vetor;
    }

    /**
     * Splits a path into one Path per contour. The do-while always yields at least one entry, even
     * for an empty path. getSegment with startWithMoveTo true begins each piece with a moveTo, and
     * close is called on the contours PathMeasure reports as closed.
     */
    private static Stack<Path> getPathsOfPath(Path mPath) {
        Stack<Path> paths = new Stack<Path>();
        PathMeasure measure = new PathMeasure(mPath,false);
        do {
            Path aPath = new Path();
            measure.getSegment(0, measure.getLength(), aPath, true);
            if (measure.isClosed()) {
                aPath.close();
            }
            paths.add(aPath);
        } while (measure.nextContour());


        return paths;
    }

    // Método para calcular os pontos de controle da curva cúbica entre dois pontos a partir das suas tangentes
    private static Stack<float[]> getPointsCubicTo(float[] pI, float[] pP, float[] tgI, float[] tgP) {

        // Returns four points (start, two controls, end) when the tangent lines meet ahead of both
        // endpoints. It returns only two controls when the tangents are parallel, and an empty
        // stack when they meet behind either endpoint. tgP is negated in place and not restored.
        Stack<float[]> vetor = new Stack<float[]>();
        float[] a = new float[2];
        float[] b = new float[2];

        tgP[0] *= -1;
        // Negating the end tangent makes the line through pP point back toward pI, so both
        // parameters are non-negative for a normal arc.
        tgP[1] *= -1;

        float xAB = (pP[0] - pI[0]);
        float yAB = (pP[1] - pI[1]);
        float[] vAB = { xAB, yAB };

        // Solves pI + aU*tgI = pP + aV*tgP for aU and aV by Cramer's rule, with cross as the
        // determinant. cross is 0 exactly when the two tangents are parallel.
        float cross = (tgP[0] * tgI[1] - tgP[1] * tgI[0]);
        if (cross != 0) {
            float aU = (vAB[1] * tgP[0] - vAB[0] * tgP[1]) / cross;
            float aV = (vAB[1] * tgI[0] - vAB[0] * tgI[1]) / cross;

            // Both parameters non-negative means the lines meet in front of pI and behind pP along
            // the path. Otherwise the stack stays empty.
            if (aU >= 0 && aV >= 0) {

                // ponto de cruzamento das tangentes, pelo lado mais próximo
                if (aU < aV) {
                    // Both formulas give the same crossing point; the one with the smaller
                    // parameter is the one evaluated. Example: pI (0,0), tgI (1,0), pP (1,1) and
                    // tgP (0,1) give cross 1, aU = aV = 1 and a crossing at (1,0).
                    a[0] = (tgI[0] * aU + pI[0]);
                    a[1] = (tgI[1] * aU + pI[1]);
                } else {
                    a[0] = (tgP[0] * aV + pP[0]);
                    a[1] = (tgP[1] * aV + pP[1]);
                }

                // os pontos de controle ficam a 2/3 do caminho entre cada ponto e o cruzamento
                float x = a[0] / 3 * 2;
                // Degree elevation of a quadratic with control point a: each cubic control lies
                // two thirds of the way from its endpoint toward a. Continuing the example, a
                // becomes (2/3, 0) and b becomes (1, 1/3).
                float y = a[1] / 3 * 2;

                b[0] = x + (pP[0] / 3);
                b[1] = y + (pP[1] / 3);

                a[0] = x + (pI[0] / 3);
                a[1] = y + (pI[1] / 3);

                // Elements 0 and 3 are the caller's own pI and pP arrays. Callers read only
                // elements 1 and 2 of a four-element result.
                vetor.add(pI);
                vetor.add(a);
                vetor.add(b);
                vetor.add(pP);
            }
        } else { //is parallel So Line between the two anchor points
            // With parallel tangents the controls sit a quarter and three quarters of the way
            // along the straight chord, so the segment is a line. Example: (0,0) to (4,0) gives
            // controls at (1,0) and (3,0).
            float xControlPoint1 = (pI[0] + pP[0]) * 0.5f;
            float yControlPoint1 = (pI[1] + pP[1]) * 0.5f;
            float xControlPoint2 = xControlPoint1;
            float yControlPoint2 = yControlPoint1;
            a[0] = (pI[0] + xControlPoint1) * 0.5f;
            a[1] = (pI[1] + yControlPoint1) * 0.5f;
            b[0] = (xControlPoint2 + pP[0]) * 0.5f;
            b[1] = (yControlPoint2 + pP[1]) * 0.5f;

            vetor.add(a);
            vetor.add(b);
        }
        return vetor;
    }

    // Método para retornar o ponto de cruzamento das tangentes dos dois pontos
    private static float[] getPointIntersection(float[] pI, float[] pP, float[] tgI, float[] tgP) {
        // Uses the same intersection as getPointsCubicTo, but accepts a crossing when at least one
        // parameter is non-negative. It returns null when the tangents are parallel or both
        // parameters are negative.
        float[] pIntersect = new float[2];
        float[] pAux = null;

        // invertendo a tangente final
        tgP[0] *= -1;
        tgP[1] *= -1;

        float xAB = (pP[0] - pI[0]);
        float yAB = (pP[1] - pI[1]);
        float[] vAB = { xAB, yAB };

        float cross = (tgP[0] * tgI[1] - tgP[1] * tgI[0]);
        if (cross != 0) {
            float aU = (vAB[1] * tgP[0] - vAB[0] * tgP[1]) / cross;
            float aV = (vAB[1] * tgI[0] - vAB[0] * tgI[1]) / cross;

            if (aU >= 0 || aV >= 0) {

                // ponto de cruzamento pelo lado mais próximo
                if (aU < aV) {
                    pAux = pIntersect;
                    pAux[0] = (tgI[0] * aU + pI[0]);
                    pAux[1] = (tgI[1] * aU + pI[1]);
                } else {
                    pAux = pIntersect;
                    pAux[0] = (tgP[0] * aV + pP[0]);
                    pAux[1] = (tgP[1] * aV + pP[1]);
                }
            }
        }

        // Undoes the negation, so the caller's tangent array comes back unchanged.
        tgP[0] *= -1;
        tgP[1] *= -1;

        return pAux;
    }

    // Método para obter o ponto preciso para unir os pontos, para curva ou fechar o path
    private static float[] getJunctionPointPrecision(float pIInicial, float subDif, float[] tanInit, float[] tanAnterior,
                                                     float[] tanInitAux, float[] tanNext, PathMeasure measure, int op) {

        // obter o ponto da curva que mais se aproxima do congruente
        float[] auxPoint = new float[11];
        // Bisects the interval starting at pIInicial. Each call probes pIInicial + subDif, keeps
        // the first half when the op's test says the point lies there and the second half
        // otherwise, and recurses with subDif halved. Once subDif is 0.01 or less it returns 11
        // values: [0] arc position, [1..2] anchor, [3..6] position and tangent at the window
        // start, [7..10] at its end. It returns null when no anchor can be built.
        float[] tg = new float[2];
        float[] rG = new float[2];
        float[] la = new float[2];
        float[] le = new float[2];

        double graus;

        // Example: callers pass pIProximo - step and half the step, so with step 0.5 the first
        // probe sits in the middle of the stretch. subDif then shrinks through 0.125, 0.0625,
        // 0.03125 and 0.015625, and the search stops at 0.0078125.
        float pIProximo = pIInicial + subDif;
        // verdadeiro quando o ponto procurado está na primeira metade do intervalo
        boolean nenhumPontoFora = true;
        float[] pAux;

        // The point is in the first half if the probe's tangent has already crossed an axis
        // relative to tanAnterior.
        if (op == CHANGE_DIRECT_NEXT) {
            measure.getPosTan(pIProximo, null, tg);
            // sem mudança de sinal da tangente o ponto está mais adiante
            if (!(tanAnterior[0] < 0 && tg[0] >= 0 || tanAnterior[1] < 0 && tg[1] >= 0 ||
                    tanAnterior[0] >= 0 && tg[0] < 0 || tanAnterior[1] >= 0 && tg[1] < 0)) {
                nenhumPontoFora = false;
            }
        } else if (op == CHANGE_CURVE_S) {
            // Writes the probe's tangent into the caller's tanInitAux and checks whether it still
            // lies at an extreme between tanInit and tanNext.
            measure.getPosTan(pIProximo, null, tanInitAux);
            // sem mudança no sentido da curva o ponto está mais adiante
            if (!(tanInit[0] > tanInitAux[0] && tanInitAux[0] < tanNext[0] ||
                    tanInit[1] > tanInitAux[1] && tanInitAux[1] < tanNext[1] ||
                    tanInit[0] < tanInitAux[0] && tanInitAux[0] > tanNext[0] ||
                    tanInit[1] < tanInitAux[1] && tanInitAux[1] > tanNext[1])) {
                nenhumPontoFora = false;
            }
        } else if (op == END_LINE) {
            // END_LINE: a tangent still equal to tanInit means the straight run continues past the
            // probe.
            measure.getPosTan(pIProximo, null, tg);
            if (tg[0] == tanInit[0] && tg[1] == tanInit[1]) {
                nenhumPontoFora = false;
            }
        } else if (op == START_LINE) {
            // START_LINE: if the tangents differ, the straight run with tangent tanNext has not
            // begun yet at the probe.
            measure.getPosTan(pIProximo, null, tg);
            if (tg[0] != tanNext[0] || tg[1] != tanNext[1]) {
                nenhumPontoFora = false;
            }
        } else if (op == ANGLE_SIZE) {
            measure.getPosTan(pIProximo, null, tg);
            graus = getAngleTangents(Math.atan2(tanAnterior[1],tanAnterior[0]),Math.atan2(tg[1],tg[0]));
            // The point is further on when the turn since tanAnterior is within angleSize and
            // tanAnterior is not an extreme between tanInit and the probe. tanAnterior then moves
            // to the probe's tangent, so later probes measure the turn from there.
            if (!(graus > angleSize) && !((tanInit[0] > tanAnterior[0] && tanAnterior[0] < tg[0]) ||
                    (tanInit[1] > tanAnterior[1] && tanAnterior[1] < tg[1]) ||
                    (tanInit[0] < tanAnterior[0] && tanAnterior[0] > tg[0]) ||
                    (tanInit[1] < tanAnterior[1] && tanAnterior[1] > tg[1]))) {
                tanAnterior[0] = tg[0];
                tanAnterior[1] = tg[1];
                nenhumPontoFora = false;
            }
        } else if (op == ANGLE_MIDDLE_45) {
            // ANGLE_MIDDLE_45: the first half holds the point once the turn from tanInit exceeds
            // 45 degrees at the probe.
            measure.getPosTan(pIProximo, null, tg);
            graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(tg[1],tg[0]));
            if (!(graus > pi45)) {
                nenhumPontoFora = false;
            }
        } else if (op == ANGLE_MIDDLE_TOTAL) {
            // ANGLE_MIDDLE_TOTAL applies the same test against the static angleMiddle, so the
            // result lands where the turn reaches half the full bend.
            measure.getPosTan(pIProximo, null, tg);
            graus = getAngleTangents(Math.atan2(tanInit[1],tanInit[0]),Math.atan2(tg[1],tg[0]));
            if (graus > angleMiddle) {
                nenhumPontoFora = true;
            } else {
                nenhumPontoFora = false;
            }
        } else {
            // Any other op moves the search forward every time.
            nenhumPontoFora = false;
        }

        // The forward moves add up to less than twice the first subDif, so the search stays within
        // the interval the caller described.
        if (subDif > mPrecision) {
            // entra na subdivisão, pois a diferença é maior que a precisão do cálculo
            return getJunctionPointPrecision((nenhumPontoFora) ? pIInicial : pIProximo, subDif / 2, tanInit, tanAnterior,
                    tanInitAux, tanNext, measure, op);
        } else {

            // The final window is [pIProximo - subDif, pIProximo]. When the point was not in the
            // first half, the window moves one subDif forward.
            if (!nenhumPontoFora) {
                pIProximo += subDif;
            }

            // primeiro ponto para calcular o ângulo
            measure.getPosTan(pIProximo - subDif, la, tg);
            // la and tg are the position and tangent at the window start; le and rG are those at
            // its end.
            measure.getPosTan(pIProximo, le, rG);

            // For these ops, tangents that differ by more than 0.1 rad get the crossing of the two
            // tangent lines as the anchor, and null if the lines do not cross. Closer tangents use
            // the window end le directly.
            if (op == CHANGE_DIRECT_NEXT || op == CHANGE_CURVE_S || op == END_LINE || op == START_LINE) {
                graus = getAngleTangents(Math.atan2(tg[1],tg[0]),Math.atan2(rG[1],rG[0]));
                if (graus > 0.1 || graus < -0.1) {
                    // procura o ponto de intersecção.
                    pAux = getPointIntersection(la, le, tg, rG);
                    if (pAux != null) {
                        auxPoint[0] = pIProximo;
                        auxPoint[1] = pAux[0];
                        auxPoint[2] = pAux[1];
                        auxPoint[3] = la[0];
                        auxPoint[4] = la[1];
                        auxPoint[5] = tg[0];
                        auxPoint[6] = tg[1];
                        auxPoint[7] = le[0];
                        auxPoint[8] = le[1];
                        auxPoint[9] = rG[0];
                        auxPoint[10] = rG[1];
                        return auxPoint;
                    }
                } else {
                    // no caso de paralelismo
                    auxPoint[0] = pIProximo;
                    auxPoint[1] = le[0];
                    auxPoint[2] = le[1];
                    auxPoint[3] = la[0];
                    auxPoint[4] = la[1];
                    auxPoint[5] = tg[0];
                    auxPoint[6] = tg[1];
                    auxPoint[7] = le[0];
                    auxPoint[8] = le[1];
                    auxPoint[9] = rG[0];
                    auxPoint[10] = rG[1];
                    return auxPoint;
                }
            } else if (op == ANGLE_SIZE) {
                graus = getAngleTangents(Math.atan2(tg[1],tg[0]),Math.atan2(rG[1],rG[0]));
                // ANGLE_SIZE follows the same rule, with angleSize (22.5 degrees) as the
                // threshold.
                if (graus > angleSize || graus < -angleSize) {
                    // procura o ponto de intersecção.
                    pAux = getPointIntersection(la, le, tg, rG);
                    if (pAux != null) {
                        auxPoint[0] = pIProximo;
                        auxPoint[1] = pAux[0];
                        auxPoint[2] = pAux[1];
                        auxPoint[3] = la[0];
                        auxPoint[4] = la[1];
                        auxPoint[5] = tg[0];
                        auxPoint[6] = tg[1];
                        auxPoint[7] = le[0];
                        auxPoint[8] = le[1];
                        auxPoint[9] = rG[0];
                        auxPoint[10] = rG[1];
                        return auxPoint;
                    }
                } else {
                    auxPoint[0] = pIProximo;
                    auxPoint[1] = le[0];
                    auxPoint[2] = le[1];
                    auxPoint[3] = la[0];
                    auxPoint[4] = la[1];
                    auxPoint[5] = tg[0];
                    auxPoint[6] = tg[1];
                    auxPoint[7] = le[0];
                    auxPoint[8] = le[1];
                    auxPoint[9] = rG[0];
                    auxPoint[10] = rG[1];
                    return auxPoint;
                }
            } else if (op == ANGLE_MIDDLE_45 || op == ANGLE_MIDDLE_TOTAL) {
                // o ponto de junção é o início do intervalo
                auxPoint[0] = pIProximo;
                // The halfway ops use the window start la itself as the anchor, with its tangent
                // tg for the next segment.
                auxPoint[1] = la[0];
                auxPoint[2] = la[1];
                auxPoint[3] = la[0];
                auxPoint[4] = la[1];
                auxPoint[5] = tg[0];
                auxPoint[6] = tg[1];
                auxPoint[7] = le[0];
                auxPoint[8] = le[1];
                auxPoint[9] = rG[0];
                auxPoint[10] = rG[1];
                return auxPoint;
            } else {
                // procura o ponto de intersecção.
                pAux = getPointIntersection(la, le, tg, rG);
                // Any other op always tries the tangent crossing.
                if (pAux != null) {
                    auxPoint[0] = pIProximo;
                    auxPoint[1] = pAux[0];
                    auxPoint[2] = pAux[1];
                    auxPoint[3] = la[0];
                    auxPoint[4] = la[1];
                    auxPoint[5] = tg[0];
                    auxPoint[6] = tg[1];
                    auxPoint[7] = le[0];
                    auxPoint[8] = le[1];
                    auxPoint[9] = rG[0];
                    auxPoint[10] = rG[1];
                    return auxPoint;
                }
            }
        }
        // Reached only when a tangent crossing was needed and getPointIntersection found none.
        return null;
    }

}
