/* =====================================================================
   elneRix - database schema (Firebird 3.0, SQL dialect 3, UTF8)
   Created by dados/criar-banco.sh, followed by dados/seed.sql.

   The program connects with charSet=UTF-8 (ConfigSistema, BancoDeDados=padrao).

   Conventions found in the code (Hungarian prefixes):
     n* = numeric (INTEGER for codes/flags, NUMERIC for money/qty)
     c* = character (VARCHAR)     d* = DATE     t* = TIME
     b* = BLOB SUB_TYPE TEXT (read with getBlob/getString)
   Exceptions without prefix: produto.subsTributaria, produto.relatoriossimnao,
   produto.produtoativo, and the tables usuario, modulo, usuario_modulo.

   Almost every primary key is an INTEGER "ncodigo" filled by the program
   with "select max(ncodigo)+1" (Gerente.mostrarProximoCodigo); only
   caixa.ncodigo uses the generator CODIGO_CAIXA.

   Column order matters for the tables filled with positional
   "insert into X values (...)".  Columns marked [GUESS] are named by the
   model classes written for this project, after the house convention.
   ===================================================================== */

SET SQL DIALECT 3;

/* ------------------------------------------------------------------ */
/* Generators                                                          */
/* ------------------------------------------------------------------ */
/* Caixa.pegarValorGenerator: select gen_id(codigo_caixa, n) as valor from rdb$database */
CREATE GENERATOR CODIGO_CAIXA;
/* Ordem.mostrarProximoNumero: select gen_id(NUMERO_ORDEM_SERVICO,1) from rdb$database; */
CREATE GENERATOR NUMERO_ORDEM_SERVICO;
/* SatUtil.getSequencialSat: select gen_id(sequencial_sat, 1) from rdb$database */
CREATE GENERATOR SEQUENCIAL_SAT;

/* ------------------------------------------------------------------ */
/* System / control tables                                             */
/* ------------------------------------------------------------------ */

/* ConfigSistema, CadastrarConfiguracao, ControleVersao, ControleAcesso,
   Permissao.  Key/value store; every key read at start-up MUST exist
   (see the INSERTs at the end of this file).                          */
CREATE TABLE CONFIGURACAO (
    CNOME              VARCHAR(10)   NOT NULL,
    CVALOR             VARCHAR(1000),
    BVALOR             BLOB SUB_TYPE TEXT,  /* only 'SAT2' (assinatura AC) uses it */
    CDESCRICAO         VARCHAR(200),
    NMOSTRAR_USUARIO   SMALLINT DEFAULT 0 NOT NULL,
    CONSTRAINT PK_CONFIGURACAO PRIMARY KEY (CNOME)
);

/* ControleAcesso (licence check).  Row ncodigo = 1 is inserted by the
   program itself on first start (cbloqueado = 'T').  Leave it empty.  */
CREATE TABLE CONTROLE_ACESSO (
    NCODIGO                     INTEGER      NOT NULL,
    CBLOQUEADO                  CHAR(1),      /* 'T' / 'F' */
    DDATA_INICIAL               DATE,
    NACESSOS                    INTEGER,
    CULTIMO_CODIGO_LIBERACAO    VARCHAR(64),  /* MD5 hex */
    DDATA_ULTIMA_SINCRONIZACAO  DATE,
    CONSTRAINT PK_CONTROLE_ACESSO PRIMARY KEY (NCODIGO)
);

/* Permissao / ConfigurarPermissao.  count(*) of this table sizes the
   permission matrix; codes 0..24 = constants in elneRix.uteis.Permissao. */
CREATE TABLE MODULO (
    CODIGO   INTEGER      NOT NULL,
    MENU     VARCHAR(60),
    NOME     VARCHAR(100),
    CONSTRAINT PK_MODULO PRIMARY KEY (CODIGO)
);

/* TelaLogin -> Usuario.carregar(nome, senha) (class missing), ConsultarUsuario,
   ConfigurarPermissao. */
CREATE TABLE USUARIO (
    CODIGO   INTEGER      NOT NULL,
    NOME     VARCHAR(60)  NOT NULL,
    SENHA    VARCHAR(60),                  /* [GUESS] name; Usuario.getSenha() */
    CONSTRAINT PK_USUARIO PRIMARY KEY (CODIGO),
    CONSTRAINT UQ_USUARIO_NOME UNIQUE (NOME)
);

/* Permissao.carregarPermissao: rows of one user ordered by modulo are
   mapped by row number onto the module constants 0..24, so every user
   needs exactly one row per module.  Values 0/1. */
CREATE TABLE USUARIO_MODULO (
    CODIGO     INTEGER   NOT NULL,
    USUARIO    INTEGER   NOT NULL,
    MODULO     INTEGER   NOT NULL,
    INCLUIR    SMALLINT  DEFAULT 0 NOT NULL,
    ALTERAR    SMALLINT  DEFAULT 0 NOT NULL,
    CONSULTAR  SMALLINT  DEFAULT 0 NOT NULL,
    EXCLUIR    SMALLINT  DEFAULT 0 NOT NULL,
    CONSTRAINT PK_USUARIO_MODULO PRIMARY KEY (CODIGO),
    CONSTRAINT UQ_USUARIO_MODULO UNIQUE (USUARIO, MODULO)
);

/* ------------------------------------------------------------------ */
/* Registrations (cadastros)                                           */
/* ------------------------------------------------------------------ */

/* Positional insert (Cidade.incluirCidade): (ncodigo, cnome, cuf) */
CREATE TABLE CIDADE (
    NCODIGO  INTEGER      NOT NULL,
    CNOME    VARCHAR(60)  NOT NULL,
    CUF      VARCHAR(2)   NOT NULL,
    CONSTRAINT PK_CIDADE PRIMARY KEY (NCODIGO)
);

/* CadastrarEstabelecimento (select *), ControleAcesso (ncodigo = 1),
   ComprovanteVendaLinha, Relatorio, SAT.  One row, ncodigo = 1. */
CREATE TABLE ESTABELECIMENTO (
    NCODIGO       INTEGER       NOT NULL,
    CFANTASIA     VARCHAR(100),
    CRAZAOSOCIAL  VARCHAR(100),   /* note: 'crazaosocial' here, 'crazao' in cliente/fornecedor */
    NCIDADE       INTEGER,
    CENDERECO     VARCHAR(100),
    CBAIRRO       VARCHAR(60),
    CCEP          VARCHAR(20),
    CFONE         VARCHAR(30),
    CFAX          VARCHAR(30),
    CCNPJ         VARCHAR(20),
    CIE           VARCHAR(20),
    CEMAIL        VARCHAR(100),
    CONSTRAINT PK_ESTABELECIMENTO PRIMARY KEY (NCODIGO)
);

/* Positional insert (Classificao.incluirClassificacao): (ncodigo, cnome) */
CREATE TABLE CLASSIFICACAO (
    NCODIGO  INTEGER      NOT NULL,
    CNOME    VARCHAR(60)  NOT NULL,
    CONSTRAINT PK_CLASSIFICACAO PRIMARY KEY (NCODIGO),
    CONSTRAINT UQ_CLASSIFICACAO_CNOME UNIQUE (CNOME)
);

/* Cliente class and CadastrarCliente are missing from the repository.
   Columns named in SQL: see notes.  Must NOT contain ddata, thora, cnome,
   ncliente, nnumero, nvalor, cdescricao, npreco_venda (unqualified column
   references in joins with cliente would become ambiguous).
   ncodigo = 1 is treated as "consumidor" (GerarExtratoSAT). */
CREATE TABLE CLIENTE (
    NCODIGO              INTEGER       NOT NULL,
    CFANTASIA            VARCHAR(100)  NOT NULL,
    CRAZAO               VARCHAR(100),
    NFISICA_JURIDICA     SMALLINT,      /* Cliente.getNatureza() */
    CCNPJ                VARCHAR(20),   /* Cliente.getCnpjCpf()  */
    CIE                  VARCHAR(20),   /* Cliente.getIeRg()     */
    CCONTATO             VARCHAR(60),
    CCELULAR             VARCHAR(20),
    NCIDADE              INTEGER,       /* FK cidade; ConsultarCliente inner-joins cidade */
    CENDERECO            VARCHAR(100),
    CBAIRRO              VARCHAR(60),
    CCEP                 VARCHAR(10),
    CFONE                VARCHAR(20),
    CFAX                 VARCHAR(20),
    CEMAIL               VARCHAR(100),
    COBS                 VARCHAR(1000),
    DNASCIMENTO          DATE,
    DDATA_ULTIMA_COMPRA  DATE,          /* Ordem.fecharOrdem updates it */
    NLIMITE_CREDITO      NUMERIC(15,2) DEFAULT 0,  /* [GUESS] Cliente.getLimiteCredito() */
    NSITUACAO            SMALLINT DEFAULT 0,       /* [GUESS] Cliente.getSituacaoCliente(): 0 = ativo */
    NRENDA_MENSAL        NUMERIC(15,2) DEFAULT 0,  /* [GUESS] Cliente.getRendaMensal() */
    CFOTO                VARCHAR(200),             /* [GUESS] Cliente.getFoto() (file name) */
    CONSTRAINT PK_CLIENTE PRIMARY KEY (NCODIGO)
);

/* Fornecedor class missing; all 17 bean attributes are named in the
   'fornecedorescadastrados' report SQL + nclassificacao + ncidade.
   Must NOT contain ddata, thora, nvalor, cnome, npreco, nqtde, ntotal. */
CREATE TABLE FORNECEDOR (
    NCODIGO           INTEGER       NOT NULL,
    CFANTASIA         VARCHAR(100)  NOT NULL,
    CRAZAO            VARCHAR(100),
    NFISICA_JURIDICA  SMALLINT,
    CCNPJ             VARCHAR(20),
    CIE               VARCHAR(20),
    CCONTATO          VARCHAR(60),
    CCELULAR          VARCHAR(40),
    NCIDADE           INTEGER,          /* FK cidade */
    CENDERECO         VARCHAR(100),
    CCEP              VARCHAR(20),
    CBAIRRO           VARCHAR(60),
    CFONE             VARCHAR(50),
    CFAX              VARCHAR(20),
    COBS              VARCHAR(1000),
    CEMAIL            VARCHAR(100),
    NCLASSIFICACAO    INTEGER,          /* may be NULL (CadastrarFornecedor) */
    CONSTRAINT PK_FORNECEDOR PRIMARY KEY (NCODIGO)
);

/* Vendedor class missing.  Named in SQL: ncodigo, cnome, cfone,
   cendereco, ncidade, ncomissao.  Must NOT contain thora, nvalor,
   cdescricao, nvalor_corrigido. */
CREATE TABLE VENDEDOR (
    NCODIGO      INTEGER       NOT NULL,
    CNOME        VARCHAR(100)  NOT NULL,
    CAPELIDO     VARCHAR(60),     /* [GUESS] */
    CCPF         VARCHAR(20),     /* [GUESS] */
    CRG          VARCHAR(20),     /* [GUESS] */
    CCELULAR     VARCHAR(40),     /* [GUESS] */
    NCIDADE      INTEGER,         /* FK cidade */
    CENDERECO    VARCHAR(100),
    CCEP         VARCHAR(20),     /* [GUESS] */
    CBAIRRO      VARCHAR(60),     /* [GUESS] */
    CFONE        VARCHAR(50),
    CFAX         VARCHAR(20),     /* [GUESS] */
    COBS         VARCHAR(1000),   /* [GUESS] */
    CEMAIL       VARCHAR(100),    /* [GUESS] */
    DNASCIMENTO  DATE,            /* [GUESS] */
    NCOMISSAO    NUMERIC(15,2) DEFAULT 0,
    CONSTRAINT PK_VENDEDOR PRIMARY KEY (NCODIGO)
);

/* Positional insert (Grupo.incluirGrupo): (ncodigo, cnome) */
CREATE TABLE GRUPO (
    NCODIGO  INTEGER      NOT NULL,
    CNOME    VARCHAR(60)  NOT NULL,
    CONSTRAINT PK_GRUPO PRIMARY KEY (NCODIGO),
    CONSTRAINT UQ_GRUPO_CNOME UNIQUE (CNOME)
);

/* SituacaoTributaria class missing.  Named in SQL: ncodigo, cnome. */
CREATE TABLE SITUACAO_TRIBUTARIA (
    NCODIGO     INTEGER      NOT NULL,
    CNOME       VARCHAR(60)  NOT NULL,
    CPARAMETRO  VARCHAR(20),        /* [GUESS] SituacaoTributaria.getParametro() */
    CONSTRAINT PK_SITUACAO_TRIBUTARIA PRIMARY KEY (NCODIGO),
    CONSTRAINT UQ_SITUACAO_TRIBUTARIA_CNOME UNIQUE (CNOME)
);

/* Positional insert (FormaPagamento.incluirFormaPagamento):
   (ncodigo, cnome, cmeiopagsat).  cmeiopagsat = 2-digit SAT code
   ('01' Dinheiro, '02' Cheque, ... '99' Outros). */
CREATE TABLE FORMA_PAGAMENTO (
    NCODIGO      INTEGER      NOT NULL,
    CNOME        VARCHAR(60)  NOT NULL,
    CMEIOPAGSAT  VARCHAR(2),
    CONSTRAINT PK_FORMA_PAGAMENTO PRIMARY KEY (NCODIGO),
    CONSTRAINT UQ_FORMA_PAGAMENTO_CNOME UNIQUE (CNOME)
);

/* Positional insert (CondicaoDePagamento.incluirCondicao):
   (ncodigo, cdescricao, ncorrecao, nparcela).  ncodigo = 1 is "A vista"
   (venda is opened with ncondicao = 1; reports: ncondicao = 1 = a vista). */
CREATE TABLE CONDICAO_PAGAMENTO (
    NCODIGO     INTEGER       NOT NULL,
    CDESCRICAO  VARCHAR(60)   NOT NULL,
    NCORRECAO   NUMERIC(15,2) DEFAULT 0 NOT NULL,   /* % (may be negative) */
    NPARCELA    INTEGER       DEFAULT 1 NOT NULL,   /* divisor, must be > 0 */
    CONSTRAINT PK_CONDICAO_PAGAMENTO PRIMARY KEY (NCODIGO),
    CONSTRAINT UQ_CONDICAO_PAGAMENTO_DESCR UNIQUE (CDESCRICAO)
);

/* Produto class missing.  Named in SQL: ncodigo, cnome, cunidade,
   npreco_custo, npreco_venda, nmargem_lucro, nqtde_atual, nqtde_minima,
   ngrupo, ntipo, subsTributaria, relatoriossimnao, produtoativo.
   ntipo (CadastrarProduto combo index): 0 Produto final, 1 Servico,
   2 Materia prima, 3 Produto industrializado.
   Must NOT contain ddata, nqtde, ntotal, npreco, nproduto, cmotivo. */
CREATE TABLE PRODUTO (
    NCODIGO               INTEGER        NOT NULL,
    CNOME                 VARCHAR(120)   NOT NULL,
    CUNIDADE              VARCHAR(50),
    NPRECO_CUSTO          NUMERIC(15,2)  DEFAULT 0,
    NPRECO_VENDA          NUMERIC(15,2)  DEFAULT 0,
    NPRECO_MINIMO_VENDA   NUMERIC(15,2)  DEFAULT 0,   /* [GUESS] Produto.getPrecoMinimoVenda() */
    NMARGEM_LUCRO         NUMERIC(15,2)  DEFAULT 0,
    NQTDE_ATUAL           NUMERIC(15,3)  DEFAULT 0,
    NQTDE_MINIMA          NUMERIC(15,3)  DEFAULT 0,
    NGRUPO                INTEGER        NOT NULL,
    NSITUACAO_TRIBUTARIA  INTEGER,                    /* [GUESS] Produto.getSituacaoTributaria() */
    CCODIGO_BARRA         VARCHAR(50),                /* [GUESS] Produto.getCodigoBarra() */
    NTIPO                 SMALLINT       DEFAULT 0 NOT NULL,
    SUBSTRIBUTARIA        SMALLINT       DEFAULT 0 NOT NULL,   /* 0/1 */
    RELATORIOSSIMNAO      SMALLINT       DEFAULT 1 NOT NULL,   /* 0/1 */
    PRODUTOATIVO          SMALLINT       DEFAULT 1 NOT NULL,   /* 0/1 */
    CNCM                  VARCHAR(10),                /* [GUESS] Produto.getNcm()  (SAT) */
    CEXCECAO              VARCHAR(3),                 /* [GUESS] Produto.getExcecao() */
    CEAN                  VARCHAR(14),                /* [GUESS] Produto.getEan() */
    NORIGEM_MERCADORIA    SMALLINT       DEFAULT 0,   /* [GUESS] index into Constantes.ORIGENS_MERCADORIA */
    CCSOSN                VARCHAR(100),               /* [GUESS] whole combo text, e.g. '102 - Tributada ...' */
    CCFOP                 VARCHAR(4),                 /* [GUESS] */
    CONSTRAINT PK_PRODUTO PRIMARY KEY (NCODIGO)
);

/* Positional insert (ComposicaoProduto.cadastrarComposicao):
   (ncodigo, nproduto_final, nproduto_base, nqtde) */
CREATE TABLE COMPOSICAO (
    NCODIGO         INTEGER        NOT NULL,
    NPRODUTO_FINAL  INTEGER        NOT NULL,
    NPRODUTO_BASE   INTEGER        NOT NULL,
    NQTDE           NUMERIC(15,3)  DEFAULT 0 NOT NULL,
    CONSTRAINT PK_COMPOSICAO PRIMARY KEY (NCODIGO)
);

/* Positional insert (AtualizarTabelaNCMIBPTAction):
   INSERT INTO tabelancmibpt VALUES (?,?,?,?,?,?)
     1 id (counter), 2 CSV col 4 (nacionalfederal), 3 CSV col 6 (estadual),
     4 CSV col 7 (municipal), 5 CSV col 0 (codigo NCM), 6 CSV col 1 (ex).
   Only naliqnac, cncm, cexcecao are named in SQL. */
CREATE TABLE TABELANCMIBPT (
    NCODIGO    INTEGER       NOT NULL,   /* [GUESS] name */
    NALIQNAC   NUMERIC(9,2),
    NALIQEST   NUMERIC(9,2),             /* [GUESS] name */
    NALIQMUN   NUMERIC(9,2),             /* [GUESS] name */
    CNCM       VARCHAR(10)   NOT NULL,
    CEXCECAO   VARCHAR(3),
    CONSTRAINT PK_TABELANCMIBPT PRIMARY KEY (NCODIGO)
);
CREATE INDEX IX_TABELANCMIBPT_NCM ON TABELANCMIBPT (CNCM, CEXCECAO);

/* Cheque class missing.  Named in SQL: ddata_prevista, csituacao_cheque
   (Principal: select count(*) from cheque where ddata_prevista = ? and
   csituacao_cheque = ?).  Situations: 'A compensar', 'Compensado',
   'Devolvido', 'Sustado'. */
CREATE TABLE CHEQUE (
    NCODIGO            INTEGER        NOT NULL,
    NCLIENTE           INTEGER,                 /* [GUESS] Cheque.getCliente() */
    CNOME_BANCO        VARCHAR(60),             /* [GUESS] */
    CNUMERO_BANCO      VARCHAR(10),             /* [GUESS] */
    CNUMERO_AGENCIA    VARCHAR(20),             /* [GUESS] */
    CNUMERO_CONTA      VARCHAR(20),             /* [GUESS] */
    CNUMERO_CHEQUE     VARCHAR(20),             /* [GUESS] */
    CCIDADE_AGENCIA    VARCHAR(60),             /* [GUESS] */
    CEMITENTE          VARCHAR(100),            /* [GUESS] */
    CCPF_EMITENTE      VARCHAR(20),             /* [GUESS] */
    CRG_EMITENTE       VARCHAR(20),             /* [GUESS] */
    CCLIENTE_DESDE     VARCHAR(20),             /* [GUESS] free text in the UI */
    CSITUACAO_CHEQUE   VARCHAR(20),
    NVALOR             NUMERIC(15,2) DEFAULT 0, /* [GUESS] */
    DDATA_RECEBIMENTO  DATE,                    /* [GUESS] */
    DDATA_PREVISTA     DATE,
    DDATA_EMISSAO      DATE,                    /* [GUESS] */
    COBSERVACAO        VARCHAR(1000),           /* [GUESS] */
    CONSTRAINT PK_CHEQUE PRIMARY KEY (NCODIGO)
);

/* ------------------------------------------------------------------ */
/* Sales                                                               */
/* ------------------------------------------------------------------ */

/* Positional insert (Venda.abrirVenda / abrirVendaPDV), 14 values:
   (ncodigo, ncliente, 1, ddata, 'thora', 0, 'cobs', 0, 0, 0, 'cnumero',
    nvendedor, null, null).
   Columns 8-10 all receive 0; the code does not fix their order
   (update order is ndesconto, nacrescimo, nvalor_corrigido).
   Must NOT contain ntotal / nqtde / nproduto (joins with item_venda). */
CREATE TABLE VENDA (
    NCODIGO                    INTEGER        NOT NULL,
    NCLIENTE                   INTEGER        NOT NULL,
    NCONDICAO                  INTEGER        NOT NULL,
    DDATA                      DATE,
    THORA                      TIME,
    NVALOR                     NUMERIC(15,2)  DEFAULT 0,
    COBS                       VARCHAR(1000),
    NDESCONTO                  NUMERIC(15,2)  DEFAULT 0,
    NACRESCIMO                 NUMERIC(15,2)  DEFAULT 0,
    NVALOR_CORRIGIDO           NUMERIC(15,2)  DEFAULT 0,
    CNUMERO                    VARCHAR(20),
    NVENDEDOR                  INTEGER,
    BRETORNO_VENDA_SAT         BLOB SUB_TYPE TEXT,   /* NULL = no CF-e SAT */
    BRETORNO_CANCELAMENTO_SAT  BLOB SUB_TYPE TEXT,   /* NULL = not cancelled */
    CONSTRAINT PK_VENDA PRIMARY KEY (NCODIGO)
);

/* Positional insert (ItemDaVenda.incluirItemVenda):
   (ncodigo, nvenda, nproduto, nqtde, nunitario, ndesconto, nacrescimo,
    ntotal, npreco_custo) */
CREATE TABLE ITEM_VENDA (
    NCODIGO       INTEGER        NOT NULL,
    NVENDA        INTEGER        NOT NULL,
    NPRODUTO      INTEGER        NOT NULL,
    NQTDE         NUMERIC(15,3)  DEFAULT 0,
    NUNITARIO     NUMERIC(15,2)  DEFAULT 0,
    NDESCONTO     NUMERIC(15,2)  DEFAULT 0,
    NACRESCIMO    NUMERIC(15,2)  DEFAULT 0,
    NTOTAL        NUMERIC(15,2)  DEFAULT 0,
    NPRECO_CUSTO  NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_ITEM_VENDA PRIMARY KEY (NCODIGO)
);

/* Positional insert (Orcamento.abrirOrcamento), PreparedStatement:
   (ncodigo, ncliente, ddata, ?thora, ?cobs, nvendedor, ?cvalidade,
    npreco_custo, npreco_venda, nmargem_lucro, nvalor_lucro) */
CREATE TABLE ORCAMENTO (
    NCODIGO        INTEGER        NOT NULL,
    NCLIENTE       INTEGER        NOT NULL,
    DDATA          DATE,
    THORA          TIME,
    COBS           VARCHAR(1000),
    NVENDEDOR      INTEGER,
    CVALIDADE      VARCHAR(60),
    NPRECO_CUSTO   NUMERIC(15,2)  DEFAULT 0,
    NPRECO_VENDA   NUMERIC(15,2)  DEFAULT 0,
    NMARGEM_LUCRO  NUMERIC(15,2)  DEFAULT 0,
    NVALOR_LUCRO   NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_ORCAMENTO PRIMARY KEY (NCODIGO)
);

/* Positional insert (ItemDoOrcamento.incluirItem):
   (ncodigo, norcamento, nproduto, nqtde, npreco, ntotal, npreco_custo) */
CREATE TABLE ITEM_ORCAMENTO (
    NCODIGO       INTEGER        NOT NULL,
    NORCAMENTO    INTEGER        NOT NULL,
    NPRODUTO      INTEGER        NOT NULL,
    NQTDE         NUMERIC(15,3)  DEFAULT 0,
    NPRECO        NUMERIC(15,2)  DEFAULT 0,
    NTOTAL        NUMERIC(15,2)  DEFAULT 0,
    NPRECO_CUSTO  NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_ITEM_ORCAMENTO PRIMARY KEY (NCODIGO)
);

/* ------------------------------------------------------------------ */
/* Service orders                                                      */
/* ------------------------------------------------------------------ */

/* Positional insert (Ordem.abrirOrdem):
   (ncodigo, ncliente, ddata, 0 = nvalor, dgarantia, catendente, cobs,
    thora, ctipo, nvalor_orcamento, dretirada, nnumero)
   ctipo: 'Orçamento' / 'Ordem'.  nnumero from generator NUMERO_ORDEM_SERVICO. */
CREATE TABLE ORDEM (
    NCODIGO           INTEGER        NOT NULL,
    NCLIENTE          INTEGER        NOT NULL,
    DDATA             DATE,
    NVALOR            NUMERIC(15,2)  DEFAULT 0,
    DGARANTIA         DATE,
    CATENDENTE        VARCHAR(60),
    COBS              VARCHAR(1000),
    THORA             TIME,
    CTIPO             VARCHAR(20),
    NVALOR_ORCAMENTO  NUMERIC(15,2)  DEFAULT 0,
    DRETIRADA         DATE,
    NNUMERO           INTEGER,
    CONSTRAINT PK_ORDEM PRIMARY KEY (NCODIGO)
);

/* Positional insert (AparelhoDaOrdem.incluirAparelhoOrdem):
   (ncodigo, nordem, caparelho, cmodelo, cdefeito) */
CREATE TABLE APARELHO_ORDEM (
    NCODIGO    INTEGER        NOT NULL,
    NORDEM     INTEGER        NOT NULL,
    CAPARELHO  VARCHAR(60),
    CMODELO    VARCHAR(60),
    CDEFEITO   VARCHAR(500),
    CONSTRAINT PK_APARELHO_ORDEM PRIMARY KEY (NCODIGO)
);

/* ServicoAparelhoOrdem class missing (insert not visible); every column
   is named in SQL reads (CadastrarOrdemServico, ComprovanteOrdem). */
CREATE TABLE SERVICO_APARELHO_ORDEM (
    NCODIGO          INTEGER        NOT NULL,
    NAPARELHO_ORDEM  INTEGER        NOT NULL,
    CSERVICO         VARCHAR(120),      /* produto.cnome of a ntipo = 1 product */
    NQTDE            NUMERIC(15,3)  DEFAULT 0,
    NPRECO           NUMERIC(15,2)  DEFAULT 0,
    NTOTAL           NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_SERVICO_APARELHO_ORDEM PRIMARY KEY (NCODIGO)
);

/* ProdutoAparelhoOrdem class missing (insert not visible); every column
   is named in SQL reads (AparelhoDaOrdem, CadastrarOrdemServico). */
CREATE TABLE PRODUTO_APARELHO_ORDEM (
    NCODIGO          INTEGER        NOT NULL,
    NAPARELHO_ORDEM  INTEGER        NOT NULL,
    NPRODUTO         INTEGER        NOT NULL,
    NQTDE            NUMERIC(15,3)  DEFAULT 0,
    NPRECO           NUMERIC(15,2)  DEFAULT 0,
    NTOTAL           NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_PRODUTO_APARELHO_ORDEM PRIMARY KEY (NCODIGO)
);

/* ------------------------------------------------------------------ */
/* Purchases and stock                                                 */
/* ------------------------------------------------------------------ */

/* Positional insert (Compra.abrirCompra):
   (ncodigo, nfornecedor, ddata, 'thora', 'cnumero', 'cobs', 0 = nvalor) */
CREATE TABLE COMPRA (
    NCODIGO      INTEGER        NOT NULL,
    NFORNECEDOR  INTEGER        NOT NULL,
    DDATA        DATE,
    THORA        TIME,
    CNUMERO      VARCHAR(20),
    COBS         VARCHAR(1000),
    NVALOR       NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_COMPRA PRIMARY KEY (NCODIGO)
);

/* Positional insert (ItemDaCompra.incluirItemNaCompra):
   (ncodigo, ncompra, nproduto, nqtde, npreco, ntotal) */
CREATE TABLE ITEM_DA_COMPRA (
    NCODIGO   INTEGER        NOT NULL,
    NCOMPRA   INTEGER        NOT NULL,
    NPRODUTO  INTEGER        NOT NULL,
    NQTDE     NUMERIC(15,3)  DEFAULT 0,
    NPRECO    NUMERIC(15,2)  DEFAULT 0,
    NTOTAL    NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_ITEM_DA_COMPRA PRIMARY KEY (NCODIGO)
);

/* Positional insert (AjusteEstoque.incluirAjusteEstoque):
   (ncodigo, nproduto, ddata, cmotivo, ntipo, nqtde) */
CREATE TABLE AJUSTE_ESTOQUE (
    NCODIGO   INTEGER        NOT NULL,
    NPRODUTO  INTEGER        NOT NULL,
    DDATA     DATE,
    CMOTIVO   VARCHAR(200),
    NTIPO     SMALLINT       DEFAULT 0,
    NQTDE     NUMERIC(15,3)  DEFAULT 0,
    CONSTRAINT PK_AJUSTE_ESTOQUE PRIMARY KEY (NCODIGO)
);

/* ------------------------------------------------------------------ */
/* Finance                                                             */
/* ------------------------------------------------------------------ */

/* Positional insert (ContaReceber.incluir):
   (ncodigo, ncliente, 'cnumero', 'cparcela', nvalor, npago, dvencimento,
    demissao, 'cobs', 'thora_lancamento', nvenda)
   npago 0/1; nvenda NULL for service orders. */
CREATE TABLE CONTA_RECEBER (
    NCODIGO           INTEGER        NOT NULL,
    NCLIENTE          INTEGER        NOT NULL,
    CNUMERO           VARCHAR(20),
    CPARCELA          VARCHAR(10),
    NVALOR            NUMERIC(15,2)  DEFAULT 0,
    NPAGO             SMALLINT       DEFAULT 0 NOT NULL,
    DVENCIMENTO       DATE,
    DEMISSAO          DATE,
    COBS              VARCHAR(1000),
    THORA_LANCAMENTO  TIME,
    NVENDA            INTEGER,
    CONSTRAINT PK_CONTA_RECEBER PRIMARY KEY (NCODIGO)
);

/* Recebimento class missing.  Named in SQL: ncodigo, ddata, thora,
   nvalor, nforma_pagto.  Column order assumed like PAGAMENTO. */
CREATE TABLE RECEBIMENTO (
    NCODIGO          INTEGER        NOT NULL,
    NVALOR           NUMERIC(15,2)  DEFAULT 0,
    NFORMA_PAGTO     INTEGER,
    DDATA            DATE,
    THORA            TIME,
    NVALOR_RECEBIDO  NUMERIC(15,2)  DEFAULT 0,  /* [GUESS] 5th arg of registrarRecebimento = 'Recebido' */
    CONSTRAINT PK_RECEBIMENTO PRIMARY KEY (NCODIGO)
);

/* Positional insert (ContaReceber.baixarContaReceber):
   (ncodigo, nconta_receber, nrecebimento, 'ctipo', nvalor)
   ctipo: 'Total' / 'Parcial' (combo text). */
CREATE TABLE RECEBIMENTO_CONTA_RECEBER (
    NCODIGO         INTEGER        NOT NULL,
    NCONTA_RECEBER  INTEGER        NOT NULL,
    NRECEBIMENTO    INTEGER        NOT NULL,
    CTIPO           VARCHAR(10),
    NVALOR          NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_RECEBIMENTO_CONTA_RECEBER PRIMARY KEY (NCODIGO)
);

/* Positional insert (ContaPagar.incluir):
   (ncodigo, nfornecedor, 'cnumero', 'cparcela', nvalor, npago,
    dvencimento, demissao, 'cobs', 'thora_lancamento')
   Must NOT contain ddata (mostrarBaixasDaConta uses unqualified ddata). */
CREATE TABLE CONTA_PAGAR (
    NCODIGO           INTEGER        NOT NULL,
    NFORNECEDOR       INTEGER        NOT NULL,
    CNUMERO           VARCHAR(20),
    CPARCELA          VARCHAR(10),
    NVALOR            NUMERIC(15,2)  DEFAULT 0,
    NPAGO             SMALLINT       DEFAULT 0 NOT NULL,
    DVENCIMENTO       DATE,
    DEMISSAO          DATE,
    COBS              VARCHAR(1000),
    THORA_LANCAMENTO  TIME,
    CONSTRAINT PK_CONTA_PAGAR PRIMARY KEY (NCODIGO)
);

/* Positional insert (Pagamento.registrarPagamento):
   (ncodigo, nvalor, nforma_pagto, 'ddata', 'thora').  Names of columns
   2 and 3: p.nvalor (Caixa) and nforma_pagto (ContaPagar.mostrarBaixasDaConta,
   which would be ambiguous if nforma_pagto lived anywhere else). */
CREATE TABLE PAGAMENTO (
    NCODIGO       INTEGER        NOT NULL,
    NVALOR        NUMERIC(15,2)  DEFAULT 0,
    NFORMA_PAGTO  INTEGER,
    DDATA         DATE,
    THORA         TIME,
    CONSTRAINT PK_PAGAMENTO PRIMARY KEY (NCODIGO)
);

/* Positional insert (ContaPagar.baixarContaPagar):
   (ncodigo, nconta_pagar, npagamento, 'ctipo', nvalor) */
CREATE TABLE PAGAMENTO_CONTA_PAGAR (
    NCODIGO       INTEGER        NOT NULL,
    NCONTA_PAGAR  INTEGER        NOT NULL,
    NPAGAMENTO    INTEGER        NOT NULL,
    CTIPO         VARCHAR(10),
    NVALOR        NUMERIC(15,2)  DEFAULT 0,
    CONSTRAINT PK_PAGAMENTO_CONTA_PAGAR PRIMARY KEY (NCODIGO)
);

/* Positional insert (Caixa.incluirLancamentoCaixa / registrar*NoCaixa):
   (ncodigo [gen_id(codigo_caixa,1)], ddata, 'thora', 'chistorico',
    'ctipo' ['C'/'D'], nvalor, nrecebimento|null, npagamento|null,
    ncodigo_caixa).  Names of columns 7 and 8 are not in any SQL. */
CREATE TABLE CAIXA (
    NCODIGO        INTEGER        NOT NULL,
    DDATA          DATE,
    THORA          TIME,
    CHISTORICO     VARCHAR(200),
    CTIPO          CHAR(1),
    NVALOR         NUMERIC(15,2)  DEFAULT 0,
    NRECEBIMENTO   INTEGER,          /* [GUESS] name (Caixa.recebimento) */
    NPAGAMENTO     INTEGER,          /* [GUESS] name (Caixa.pagamento)   */
    NCODIGO_CAIXA  INTEGER        DEFAULT 0,
    CONSTRAINT PK_CAIXA PRIMARY KEY (NCODIGO)
);

/* ------------------------------------------------------------------ */
/* Indexes on frequently filtered columns                              */
/* ------------------------------------------------------------------ */
CREATE INDEX IX_VENDA_DDATA            ON VENDA (DDATA);
CREATE INDEX IX_CONTA_RECEBER_VENC     ON CONTA_RECEBER (DVENCIMENTO);
CREATE INDEX IX_CONTA_PAGAR_VENC       ON CONTA_PAGAR (DVENCIMENTO);
CREATE INDEX IX_CAIXA_DDATA            ON CAIXA (DDATA);
CREATE INDEX IX_RECEBIMENTO_DDATA      ON RECEBIMENTO (DDATA);
CREATE INDEX IX_PAGAMENTO_DDATA        ON PAGAMENTO (DDATA);
CREATE INDEX IX_CHEQUE_DDATA_PREVISTA  ON CHEQUE (DDATA_PREVISTA);

/* ------------------------------------------------------------------ */
/* Foreign keys                                                        */
/*  - master data: NO ACTION -> Firebird error 335544466, which        */
/*    Gerente.executaSQL shows as "Este registro está sendo usado ..." */
/*  - detail rows: ON DELETE CASCADE, because the code deletes only    */
/*    the head row (compra, orcamento, ordem, venda, recebimento,      */
/*    pagamento) and expects the details to disappear.                 */
/* ------------------------------------------------------------------ */
ALTER TABLE ESTABELECIMENTO ADD CONSTRAINT FK_ESTABELECIMENTO_CIDADE FOREIGN KEY (NCIDADE) REFERENCES CIDADE (NCODIGO);
ALTER TABLE CLIENTE    ADD CONSTRAINT FK_CLIENTE_CIDADE    FOREIGN KEY (NCIDADE) REFERENCES CIDADE (NCODIGO);
ALTER TABLE FORNECEDOR ADD CONSTRAINT FK_FORNECEDOR_CIDADE FOREIGN KEY (NCIDADE) REFERENCES CIDADE (NCODIGO);
ALTER TABLE FORNECEDOR ADD CONSTRAINT FK_FORNECEDOR_CLASSIF FOREIGN KEY (NCLASSIFICACAO) REFERENCES CLASSIFICACAO (NCODIGO);
ALTER TABLE VENDEDOR   ADD CONSTRAINT FK_VENDEDOR_CIDADE   FOREIGN KEY (NCIDADE) REFERENCES CIDADE (NCODIGO);
ALTER TABLE PRODUTO    ADD CONSTRAINT FK_PRODUTO_GRUPO     FOREIGN KEY (NGRUPO)  REFERENCES GRUPO (NCODIGO);
ALTER TABLE COMPOSICAO ADD CONSTRAINT FK_COMPOSICAO_FINAL  FOREIGN KEY (NPRODUTO_FINAL) REFERENCES PRODUTO (NCODIGO);
ALTER TABLE COMPOSICAO ADD CONSTRAINT FK_COMPOSICAO_BASE   FOREIGN KEY (NPRODUTO_BASE)  REFERENCES PRODUTO (NCODIGO);

ALTER TABLE USUARIO_MODULO ADD CONSTRAINT FK_USUARIO_MODULO_USUARIO FOREIGN KEY (USUARIO) REFERENCES USUARIO (CODIGO) ON DELETE CASCADE;
ALTER TABLE USUARIO_MODULO ADD CONSTRAINT FK_USUARIO_MODULO_MODULO  FOREIGN KEY (MODULO)  REFERENCES MODULO (CODIGO);

ALTER TABLE VENDA      ADD CONSTRAINT FK_VENDA_CLIENTE   FOREIGN KEY (NCLIENTE)  REFERENCES CLIENTE (NCODIGO);
ALTER TABLE VENDA      ADD CONSTRAINT FK_VENDA_CONDICAO  FOREIGN KEY (NCONDICAO) REFERENCES CONDICAO_PAGAMENTO (NCODIGO);
ALTER TABLE VENDA      ADD CONSTRAINT FK_VENDA_VENDEDOR  FOREIGN KEY (NVENDEDOR) REFERENCES VENDEDOR (NCODIGO);
ALTER TABLE ITEM_VENDA ADD CONSTRAINT FK_ITEM_VENDA_VENDA   FOREIGN KEY (NVENDA)   REFERENCES VENDA (NCODIGO) ON DELETE CASCADE;
ALTER TABLE ITEM_VENDA ADD CONSTRAINT FK_ITEM_VENDA_PRODUTO FOREIGN KEY (NPRODUTO) REFERENCES PRODUTO (NCODIGO);

ALTER TABLE ORCAMENTO      ADD CONSTRAINT FK_ORCAMENTO_CLIENTE  FOREIGN KEY (NCLIENTE)  REFERENCES CLIENTE (NCODIGO);
ALTER TABLE ORCAMENTO      ADD CONSTRAINT FK_ORCAMENTO_VENDEDOR FOREIGN KEY (NVENDEDOR) REFERENCES VENDEDOR (NCODIGO);
ALTER TABLE ITEM_ORCAMENTO ADD CONSTRAINT FK_ITEM_ORCAMENTO_ORC  FOREIGN KEY (NORCAMENTO) REFERENCES ORCAMENTO (NCODIGO) ON DELETE CASCADE;
ALTER TABLE ITEM_ORCAMENTO ADD CONSTRAINT FK_ITEM_ORCAMENTO_PROD FOREIGN KEY (NPRODUTO)   REFERENCES PRODUTO (NCODIGO);

ALTER TABLE ORDEM                  ADD CONSTRAINT FK_ORDEM_CLIENTE   FOREIGN KEY (NCLIENTE) REFERENCES CLIENTE (NCODIGO);
ALTER TABLE APARELHO_ORDEM         ADD CONSTRAINT FK_APARELHO_ORDEM  FOREIGN KEY (NORDEM)   REFERENCES ORDEM (NCODIGO) ON DELETE CASCADE;
ALTER TABLE SERVICO_APARELHO_ORDEM ADD CONSTRAINT FK_SERVICO_APARELHO FOREIGN KEY (NAPARELHO_ORDEM) REFERENCES APARELHO_ORDEM (NCODIGO) ON DELETE CASCADE;
ALTER TABLE PRODUTO_APARELHO_ORDEM ADD CONSTRAINT FK_PRODUTO_APARELHO FOREIGN KEY (NAPARELHO_ORDEM) REFERENCES APARELHO_ORDEM (NCODIGO) ON DELETE CASCADE;
ALTER TABLE PRODUTO_APARELHO_ORDEM ADD CONSTRAINT FK_PRODUTO_APARELHO_PROD FOREIGN KEY (NPRODUTO) REFERENCES PRODUTO (NCODIGO);

ALTER TABLE COMPRA         ADD CONSTRAINT FK_COMPRA_FORNECEDOR    FOREIGN KEY (NFORNECEDOR) REFERENCES FORNECEDOR (NCODIGO);
ALTER TABLE ITEM_DA_COMPRA ADD CONSTRAINT FK_ITEM_DA_COMPRA_COMPRA FOREIGN KEY (NCOMPRA)  REFERENCES COMPRA (NCODIGO) ON DELETE CASCADE;
ALTER TABLE ITEM_DA_COMPRA ADD CONSTRAINT FK_ITEM_DA_COMPRA_PROD   FOREIGN KEY (NPRODUTO) REFERENCES PRODUTO (NCODIGO);
ALTER TABLE AJUSTE_ESTOQUE ADD CONSTRAINT FK_AJUSTE_ESTOQUE_PROD   FOREIGN KEY (NPRODUTO) REFERENCES PRODUTO (NCODIGO);

ALTER TABLE CONTA_RECEBER ADD CONSTRAINT FK_CONTA_RECEBER_CLIENTE FOREIGN KEY (NCLIENTE) REFERENCES CLIENTE (NCODIGO);
ALTER TABLE CONTA_RECEBER ADD CONSTRAINT FK_CONTA_RECEBER_VENDA   FOREIGN KEY (NVENDA)   REFERENCES VENDA (NCODIGO) ON DELETE CASCADE;
ALTER TABLE RECEBIMENTO   ADD CONSTRAINT FK_RECEBIMENTO_FORMA     FOREIGN KEY (NFORMA_PAGTO) REFERENCES FORMA_PAGAMENTO (NCODIGO);
ALTER TABLE RECEBIMENTO_CONTA_RECEBER ADD CONSTRAINT FK_RCR_CONTA       FOREIGN KEY (NCONTA_RECEBER) REFERENCES CONTA_RECEBER (NCODIGO) ON DELETE CASCADE;
ALTER TABLE RECEBIMENTO_CONTA_RECEBER ADD CONSTRAINT FK_RCR_RECEBIMENTO FOREIGN KEY (NRECEBIMENTO)   REFERENCES RECEBIMENTO (NCODIGO) ON DELETE CASCADE;

ALTER TABLE CONTA_PAGAR ADD CONSTRAINT FK_CONTA_PAGAR_FORNECEDOR FOREIGN KEY (NFORNECEDOR) REFERENCES FORNECEDOR (NCODIGO);
ALTER TABLE PAGAMENTO   ADD CONSTRAINT FK_PAGAMENTO_FORMA        FOREIGN KEY (NFORMA_PAGTO) REFERENCES FORMA_PAGAMENTO (NCODIGO);
ALTER TABLE PAGAMENTO_CONTA_PAGAR ADD CONSTRAINT FK_PCP_CONTA     FOREIGN KEY (NCONTA_PAGAR) REFERENCES CONTA_PAGAR (NCODIGO) ON DELETE CASCADE;
ALTER TABLE PAGAMENTO_CONTA_PAGAR ADD CONSTRAINT FK_PCP_PAGAMENTO FOREIGN KEY (NPAGAMENTO)   REFERENCES PAGAMENTO (NCODIGO) ON DELETE CASCADE;

ALTER TABLE CAIXA ADD CONSTRAINT FK_CAIXA_RECEBIMENTO FOREIGN KEY (NRECEBIMENTO) REFERENCES RECEBIMENTO (NCODIGO) ON DELETE CASCADE;
ALTER TABLE CAIXA ADD CONSTRAINT FK_CAIXA_PAGAMENTO   FOREIGN KEY (NPAGAMENTO)   REFERENCES PAGAMENTO (NCODIGO) ON DELETE CASCADE;

COMMIT;

/* ------------------------------------------------------------------ */
/* Selectable stored procedures                                        */
/* The code only does "select * from procedure_xxx [where ...]" and    */
/* "select * from procedure_informacoes_cliente(<ncliente>)", so only  */
/* the output column NAMES used by the code are certain; the bodies    */
/* (what counts as open, how interest is computed) are reconstructed.  */
/* ------------------------------------------------------------------ */
SET TERM ^ ;

/* Open receivables (npago = 0) with paid amount, interest and total.
   Used by: ContaReceber.localizarContaReceber (2 variants), FichaCliente,
   Principal reports (contas a receber ...), ComprovanteVenda*, NotaPromissoria.
   Columns read by the code: ncodigo, ncliente, cfantasia, cnumero, cparcela,
   demissao, dvencimento, nvalor, nvalor_pago, njuros, ntotal, dias_atraso,
   npago, thora_lancamento.
   Interest: configuracao 'PJD' = % per month (simple, pro rata per day)
   applied after 'DCC' days of grace.  [RECONSTRUCTED] */
CREATE OR ALTER PROCEDURE PROCEDURE_CONTA_RECEBER
RETURNS (
    NCODIGO           INTEGER,
    NCLIENTE          INTEGER,
    CFANTASIA         VARCHAR(100),
    CRAZAO            VARCHAR(100),
    CFONE             VARCHAR(20),
    CNUMERO           VARCHAR(20),
    CPARCELA          VARCHAR(10),
    DEMISSAO          DATE,
    DVENCIMENTO       DATE,
    NVALOR            NUMERIC(15,2),
    NVALOR_PAGO       NUMERIC(15,2),
    NJUROS            NUMERIC(15,2),
    NTOTAL            NUMERIC(15,2),
    DIAS_ATRASO       INTEGER,
    NPAGO             SMALLINT,
    COBS              VARCHAR(1000),
    THORA_LANCAMENTO  TIME,
    NVENDA            INTEGER
)
AS
DECLARE VARIABLE PERC_JUROS NUMERIC(15,4);
DECLARE VARIABLE CARENCIA INTEGER;
BEGIN
  PERC_JUROS = 0;
  CARENCIA = 0;
  SELECT CAST(TRIM(CVALOR) AS NUMERIC(15,4)) FROM CONFIGURACAO
   WHERE CNOME = 'PJD' AND TRIM(COALESCE(CVALOR, '')) <> ''
    INTO :PERC_JUROS;
  SELECT CAST(TRIM(CVALOR) AS INTEGER) FROM CONFIGURACAO
   WHERE CNOME = 'DCC' AND TRIM(COALESCE(CVALOR, '')) <> ''
    INTO :CARENCIA;
  PERC_JUROS = COALESCE(PERC_JUROS, 0);
  CARENCIA = COALESCE(CARENCIA, 0);

  FOR SELECT CR.NCODIGO, CR.NCLIENTE, C.CFANTASIA, C.CRAZAO, C.CFONE,
             CR.CNUMERO, CR.CPARCELA, CR.DEMISSAO, CR.DVENCIMENTO,
             COALESCE(CR.NVALOR, 0), CR.NPAGO, CR.COBS,
             CR.THORA_LANCAMENTO, CR.NVENDA,
             (SELECT COALESCE(SUM(RCR.NVALOR), 0)
                FROM RECEBIMENTO_CONTA_RECEBER RCR
               WHERE RCR.NCONTA_RECEBER = CR.NCODIGO)
        FROM CONTA_RECEBER CR
        JOIN CLIENTE C ON C.NCODIGO = CR.NCLIENTE
       WHERE CR.NPAGO = 0
        INTO :NCODIGO, :NCLIENTE, :CFANTASIA, :CRAZAO, :CFONE,
             :CNUMERO, :CPARCELA, :DEMISSAO, :DVENCIMENTO,
             :NVALOR, :NPAGO, :COBS,
             :THORA_LANCAMENTO, :NVENDA,
             :NVALOR_PAGO
  DO
  BEGIN
    DIAS_ATRASO = 0;
    IF (DVENCIMENTO IS NOT NULL AND CURRENT_DATE > DVENCIMENTO) THEN
      DIAS_ATRASO = CURRENT_DATE - DVENCIMENTO;
    NJUROS = 0;
    IF (DIAS_ATRASO > CARENCIA AND PERC_JUROS > 0) THEN
      NJUROS = (NVALOR - NVALOR_PAGO) * PERC_JUROS / 100 / 30 * DIAS_ATRASO;
    NTOTAL = NVALOR - NVALOR_PAGO + NJUROS;
    SUSPEND;
  END
END^

/* Open payables (npago = 0).  Used by ContaPagar.localizarContaPagarFornecedor,
   ConsultarContasPagar (report), Principal 'contasapagarporfornecedor'.
   Columns read by the code: ncodigo, nfornecedor, cfantasia, crazao,
   dvencimento, nvalor, nvalor_pago, ntotal, cnumero, cobs.  [RECONSTRUCTED] */
CREATE OR ALTER PROCEDURE PROCEDURE_CONTA_PAGAR
RETURNS (
    NCODIGO           INTEGER,
    NFORNECEDOR       INTEGER,
    CFANTASIA         VARCHAR(100),
    CRAZAO            VARCHAR(100),
    CNUMERO           VARCHAR(20),
    CPARCELA          VARCHAR(10),
    DEMISSAO          DATE,
    DVENCIMENTO       DATE,
    NVALOR            NUMERIC(15,2),
    NVALOR_PAGO       NUMERIC(15,2),
    NTOTAL            NUMERIC(15,2),
    NPAGO             SMALLINT,
    COBS              VARCHAR(1000),
    THORA_LANCAMENTO  TIME
)
AS
BEGIN
  FOR SELECT CP.NCODIGO, CP.NFORNECEDOR, F.CFANTASIA, COALESCE(F.CRAZAO, ''),
             CP.CNUMERO, CP.CPARCELA, CP.DEMISSAO, CP.DVENCIMENTO,
             COALESCE(CP.NVALOR, 0), CP.NPAGO, COALESCE(CP.COBS, ''),
             CP.THORA_LANCAMENTO,
             (SELECT COALESCE(SUM(PCP.NVALOR), 0)
                FROM PAGAMENTO_CONTA_PAGAR PCP
               WHERE PCP.NCONTA_PAGAR = CP.NCODIGO)
        FROM CONTA_PAGAR CP
        JOIN FORNECEDOR F ON F.NCODIGO = CP.NFORNECEDOR
       WHERE CP.NPAGO = 0
        INTO :NCODIGO, :NFORNECEDOR, :CFANTASIA, :CRAZAO,
             :CNUMERO, :CPARCELA, :DEMISSAO, :DVENCIMENTO,
             :NVALOR, :NPAGO, :COBS, :THORA_LANCAMENTO,
             :NVALOR_PAGO
  DO
  BEGIN
    NTOTAL = NVALOR - NVALOR_PAGO;
    SUSPEND;
  END
END^

/* Settled payables (npago = 1) with settlement date.  Used by
   ContaPagar.localizarContasPagasFornecedor and ConsultarContasPagas.
   Columns read by the code: ncodigo, cfantasia, crazao, dvencimento,
   nvalor, nvalor_pago, dliquidacao, cnumero, cobs.  [RECONSTRUCTED] */
CREATE OR ALTER PROCEDURE PROCEDURE_CONTAS_PAGAS
RETURNS (
    NCODIGO      INTEGER,
    NFORNECEDOR  INTEGER,
    CFANTASIA    VARCHAR(100),
    CRAZAO       VARCHAR(100),
    CNUMERO      VARCHAR(20),
    CPARCELA     VARCHAR(10),
    DEMISSAO     DATE,
    DVENCIMENTO  DATE,
    NVALOR       NUMERIC(15,2),
    NVALOR_PAGO  NUMERIC(15,2),
    DLIQUIDACAO  DATE,
    COBS         VARCHAR(1000)
)
AS
BEGIN
  FOR SELECT CP.NCODIGO, CP.NFORNECEDOR, F.CFANTASIA, COALESCE(F.CRAZAO, ''),
             CP.CNUMERO, CP.CPARCELA, CP.DEMISSAO, CP.DVENCIMENTO,
             COALESCE(CP.NVALOR, 0), COALESCE(CP.COBS, ''),
             (SELECT COALESCE(SUM(PCP.NVALOR), 0)
                FROM PAGAMENTO_CONTA_PAGAR PCP
               WHERE PCP.NCONTA_PAGAR = CP.NCODIGO),
             (SELECT MAX(P.DDATA)
                FROM PAGAMENTO_CONTA_PAGAR PCP
                JOIN PAGAMENTO P ON P.NCODIGO = PCP.NPAGAMENTO
               WHERE PCP.NCONTA_PAGAR = CP.NCODIGO)
        FROM CONTA_PAGAR CP
        JOIN FORNECEDOR F ON F.NCODIGO = CP.NFORNECEDOR
       WHERE CP.NPAGO = 1
        INTO :NCODIGO, :NFORNECEDOR, :CFANTASIA, :CRAZAO,
             :CNUMERO, :CPARCELA, :DEMISSAO, :DVENCIMENTO,
             :NVALOR, :COBS, :NVALOR_PAGO, :DLIQUIDACAO
  DO
    SUSPEND;
END^

/* CadastrarOrdemServico.mostrarInformacoesCliente:
   select * from procedure_informacoes_cliente(<ncliente>)
   Columns read: cliente, debito_atual, limite, atrasado, ultima_compra
   (NULL is handled by the caller).  [RECONSTRUCTED] */
CREATE OR ALTER PROCEDURE PROCEDURE_INFORMACOES_CLIENTE (
    PCLIENTE INTEGER
)
RETURNS (
    CLIENTE        VARCHAR(100),
    DEBITO_ATUAL   NUMERIC(15,2),
    LIMITE         NUMERIC(15,2),
    ATRASADO       NUMERIC(15,2),
    ULTIMA_COMPRA  DATE
)
AS
BEGIN
  FOR SELECT C.CFANTASIA, C.NLIMITE_CREDITO, C.DDATA_ULTIMA_COMPRA
        FROM CLIENTE C
       WHERE C.NCODIGO = :PCLIENTE
        INTO :CLIENTE, :LIMITE, :ULTIMA_COMPRA
  DO
  BEGIN
    SELECT SUM(CR.NVALOR - (SELECT COALESCE(SUM(RCR.NVALOR), 0)
                              FROM RECEBIMENTO_CONTA_RECEBER RCR
                             WHERE RCR.NCONTA_RECEBER = CR.NCODIGO))
      FROM CONTA_RECEBER CR
     WHERE CR.NCLIENTE = :PCLIENTE AND CR.NPAGO = 0
      INTO :DEBITO_ATUAL;
    SELECT SUM(CR.NVALOR - (SELECT COALESCE(SUM(RCR.NVALOR), 0)
                              FROM RECEBIMENTO_CONTA_RECEBER RCR
                             WHERE RCR.NCONTA_RECEBER = CR.NCODIGO))
      FROM CONTA_RECEBER CR
     WHERE CR.NCLIENTE = :PCLIENTE AND CR.NPAGO = 0
       AND CR.DVENCIMENTO < CURRENT_DATE
      INTO :ATRASADO;
    IF (ULTIMA_COMPRA IS NULL) THEN
      SELECT MAX(V.DDATA) FROM VENDA V WHERE V.NCLIENTE = :PCLIENTE
        INTO :ULTIMA_COMPRA;
    SUSPEND;
  END
END^

/* Stock (produto.nqtde_atual) moves with the rows that the program writes
   directly: sale items go out, purchase items come in, and a stock
   adjustment comes in (ntipo 0 = entrada) or goes out (ntipo 1 = saida).
   Deleting a sale or a purchase deletes its items (cascade), so their stock
   comes back. */
CREATE TRIGGER TG_ITEM_VENDA_ESTOQUE FOR ITEM_VENDA AFTER INSERT OR UPDATE OR DELETE AS
BEGIN
  IF (NOT INSERTING) THEN
    UPDATE PRODUTO SET NQTDE_ATUAL = COALESCE(NQTDE_ATUAL, 0) + OLD.NQTDE WHERE NCODIGO = OLD.NPRODUTO;
  IF (NOT DELETING) THEN
    UPDATE PRODUTO SET NQTDE_ATUAL = COALESCE(NQTDE_ATUAL, 0) - NEW.NQTDE WHERE NCODIGO = NEW.NPRODUTO;
END^

/* The purchase's value (compra.nvalor, shown by ConsultarCompra and the purchase
   reports) is the sum of its items. */
CREATE TRIGGER TG_ITEM_DA_COMPRA_ESTOQUE FOR ITEM_DA_COMPRA AFTER INSERT OR UPDATE OR DELETE AS
BEGIN
  IF (NOT INSERTING) THEN
    UPDATE PRODUTO SET NQTDE_ATUAL = COALESCE(NQTDE_ATUAL, 0) - OLD.NQTDE WHERE NCODIGO = OLD.NPRODUTO;
  IF (NOT DELETING) THEN
    UPDATE PRODUTO SET NQTDE_ATUAL = COALESCE(NQTDE_ATUAL, 0) + NEW.NQTDE WHERE NCODIGO = NEW.NPRODUTO;
  UPDATE COMPRA SET NVALOR = (SELECT COALESCE(SUM(NTOTAL), 0) FROM ITEM_DA_COMPRA
    WHERE NCOMPRA = COMPRA.NCODIGO) WHERE NCODIGO = COALESCE(NEW.NCOMPRA, OLD.NCOMPRA);
END^

CREATE TRIGGER TG_AJUSTE_ESTOQUE FOR AJUSTE_ESTOQUE AFTER INSERT OR UPDATE OR DELETE AS
BEGIN
  IF (NOT INSERTING) THEN
    UPDATE PRODUTO SET NQTDE_ATUAL = COALESCE(NQTDE_ATUAL, 0)
      - IIF(OLD.NTIPO = 1, -OLD.NQTDE, OLD.NQTDE) WHERE NCODIGO = OLD.NPRODUTO;
  IF (NOT DELETING) THEN
    UPDATE PRODUTO SET NQTDE_ATUAL = COALESCE(NQTDE_ATUAL, 0)
      + IIF(NEW.NTIPO = 1, -NEW.NQTDE, NEW.NQTDE) WHERE NCODIGO = NEW.NPRODUTO;
END^

SET TERM ; ^

COMMIT;

/* ------------------------------------------------------------------ */
/* CONFIGURACAO rows                                                   */
/* Every key below is read at start-up (ConfigSistema.carregarConfiguracoes,*/
/* ControleVersao) with "rs.next(); rs.getX(...)" - a missing row       */
/* aborts start-up.  Values are VARCHAR text; numbers use '.' as the    */
/* decimal separator (read with getInt/getFloat/getDouble), booleans     */
/* are 'true'/'false' (read with getBoolean or .equals("true")).        */
/* nmostrar_usuario = 1 -> listed in Configurações (CadastrarConfiguracao);*/
/* listed rows need a non-NULL cdescricao and cvalor (SWT setText).     */
/* ------------------------------------------------------------------ */
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('VSI', '0.492', NULL, 'Versão do sistema (deve ser igual a Principal.versao)', 0);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAD', 'ADMIN', NULL, 'Senha administrativa (maiúsculas)', 0);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('COB', 'false', NULL, 'Usar código de barras (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('LMC', '0', NULL, 'Limite de crédito padrão', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('PJD', '0', NULL, 'Percentual de juros ao mês por atraso (use ponto decimal)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('DCC', '0', NULL, 'Dias de carência para cobrança de juros', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('UIC', '5', NULL, 'Quantidade de últimos itens comprados exibidos na ficha do cliente', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('CCV', '0', NULL, 'Colunas de margem esquerda no comprovante de venda', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('LCV', '0', NULL, 'Linhas em branco no final do comprovante de venda', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('OIV', '', NULL, 'Opção de impresso da venda', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('VAP', 'false', NULL, 'Permitir descontos na venda de produtos (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('OOR', '', NULL, 'Observação padrão do orçamento / ordem de serviço', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('PRT', '5', NULL, 'Prazo de retirada da ordem de serviço (dias)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('VOR', '5', NULL, 'Valor padrão do orçamento da ordem de serviço (use ponto decimal)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('POR', '5 dias', NULL, 'Prazo de validade padrão do orçamento', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('PCR', 'false', NULL, 'Perguntar se imprime comprovante de recebimento (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('ASC', 'false', NULL, 'Acumular saldo do caixa (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('TIO', 'Tinta', NULL, 'Tipo de impresso do orçamento (Matricial ou Tinta)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('TCJ', '1', NULL, 'Forma de calcular juros das condições (2 = juros simples)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('APP', 'false', NULL, 'Ajustar o preço de venda do produto pela compra (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('ISB1', '', NULL, 'Primeira instrução do boleto', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('ISB2', '', NULL, 'Segunda instrução do boleto', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('ISB3', '', NULL, 'Terceira instrução do boleto', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('VCC', 'false', NULL, 'Validar CPF/CNPJ do cliente', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('VAE', 'true', NULL, 'Permitir vendas abaixo do estoque', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('VAM', 'false', NULL, 'Permitir vendas abaixo do preço mínimo (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('PAN', 'true', NULL, 'Permitir ajuste de estoque negativo', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('AVM', 'true', NULL, 'Avisar vendas abaixo da quantidade mínima em estoque', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('DAV', 'false', NULL, 'Habilitar alteração da data na abertura da venda (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('APC', 'false', NULL, 'Atualizar o preço de custo do produto com base no preço da última compra', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('LFC', '', NULL, 'Pasta das fotos dos clientes', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('NVC', '2', NULL, 'Número de vias do comprovante de venda', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('AGE', 'false', NULL, 'Acionar guilhotina da impressora Epson (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAT1', '', NULL, 'SAT: código de ativação', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAT2', '', '', 'SAT: assinatura do aplicativo comercial (signAC)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAT3', 'stubs/sat/libsat.so', NULL, 'SAT: caminho da biblioteca (DLL/SO) do SAT', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAT4', '', NULL, 'SAT: bibliotecas auxiliares separadas por ;', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAT5', 'false', NULL, 'SAT: tornar o SAT o comprovante padrão (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAT6', 'false', NULL, 'SAT: enviar extrato direto para a impressora padrão (true/false)', 1);
INSERT INTO CONFIGURACAO (CNOME, CVALOR, BVALOR, CDESCRICAO, NMOSTRAR_USUARIO) VALUES ('SAT7', '', NULL, 'SAT: CNPJ da software house', 1);

COMMIT;
