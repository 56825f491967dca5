package com.baidu.ai.edge.core.ocr;

/**
 * Stand-in for the edge SDK's OCR result: only its type is used here.
 */
public class OcrResultModel {
}
